package com.talmerex.whatsalltools;

import android.app.Activity;

/**
 * Plain stand-in for the Unity Ads network, whose SDK no registry here serves: it shows nothing
 * and reports every ad as closed at once, so callers simply continue.
 */
public class UnityAdsManager {

    /**
     * Called when the ad is gone (here: straight away).
     */
    public interface AdCallback {
        void onClosed();
    }

    private static UnityAdsManager instance;

    private UnityAdsManager() {
    }

    /**
     * Synchronized so that two threads calling first cannot create two instances.
     */
    public static synchronized UnityAdsManager getInstance() {
        if (instance == null) {
            instance = new UnityAdsManager();
        }
        return instance;
    }

    public void showInterstitial(Activity activity, AdCallback callback) {
        // The callback runs synchronously, on the caller's thread, before this method returns. A
        // null callback is skipped.
        if (callback != null)
            callback.onClosed();
    }

    public void showAd(Activity activity, AdCallback callback) {
        if (callback != null)
            callback.onClosed();
    }
}
