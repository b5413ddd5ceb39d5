// Stand-in for the Google Mobile Ads SDK class AdListener (not served by any registry here): ad
// events of a banner or an AdLoader; the stand-in SDK only ever calls the two failure callbacks.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    /** Older form of the failure callback, called with the error code. */
    @Deprecated
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    /** Delivers "no fill" through both failure callbacks. */
    void deliverNoFill() {
        LoadAdError error = LoadAdError.noFill();
        onAdFailedToLoad(error);
        onAdFailedToLoad(error.getCode());
    }
}
