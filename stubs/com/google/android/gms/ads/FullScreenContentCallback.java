// Stand-in for the Google Mobile Ads SDK class FullScreenContentCallback (not served by any
// registry here): events of a shown full-screen ad; never called, as no ad ever loads.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
