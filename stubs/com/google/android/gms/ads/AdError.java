// Stand-in for the Google Mobile Ads SDK class AdError (not served by any registry here): an error
// code.
package com.google.android.gms.ads;

public class AdError {

    private final int code;

    public AdError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
