// Stand-in for the Google Mobile Ads SDK class AdRequest (not served by any registry here): an
// empty request; no ad server exists, so every request it is passed to answers "no fill".
package com.google.android.gms.ads;

public class AdRequest {

    /** The error code a request gets when no ad is available. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
