// Stand-in for the Google Mobile Ads SDK class LoadAdError (not served by any registry here): the
// error passed to the failure callbacks; the stand-in SDK only ever reports "no fill".
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain, AdError cause, ResponseInfo responseInfo) {
        super(code, message, domain);
    }

    /** The "no fill" answer every request gets from the stand-in SDK. */
    static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", MobileAds.ERROR_DOMAIN, null, null);
    }
}
