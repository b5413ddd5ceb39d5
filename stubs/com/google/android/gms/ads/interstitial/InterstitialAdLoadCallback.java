// Stand-in for the Google Mobile Ads SDK class InterstitialAdLoadCallback (not served by any
// registry here): the load result of an interstitial.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
