// Stand-in for the Google Mobile Ads SDK class LoadAdError (not served by any registry here): the
// error passed to the failure callbacks; the stand-in SDK only ever reports "no fill".
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {

    private LoadAdError(int code) {
        super(code);
    }

    /** The "no fill" answer every request gets from the stand-in SDK. */
    public static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL);
    }
}
