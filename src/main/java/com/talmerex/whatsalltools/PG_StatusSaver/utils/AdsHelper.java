package com.talmerex.whatsalltools.PG_StatusSaver.utils;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.talmerex.whatsalltools.PG_StatusSaver.settings.AppSettings;
import com.talmerex.whatsalltools.R;

import java.lang.ref.WeakReference;

/**
 * Thin glue over the Google Mobile Ads SDK for the status saver: one preloaded native ad and one
 * interstitial, shown on the host activity that loadNativeAd was given (MainActivity), because the
 * callers only hold the application context. Premium users are shown nothing.
 */
public class AdsHelper {

    private static int actionCount = 0;
    private static InterstitialAd interstitialAd;
    private static UnifiedNativeAd nativeAd;
    private static WeakReference<Activity> hostActivity = new WeakReference<>(null);

    /**
     * Counts one user action (open, save, back); every third one offers the interstitial.
     */
    public static void countAction(Context context) {
        // This is a pre-increment, so actions 3, 6, 9 and so on offer the ad. The count is shared
        // process-wide and is never reset.
        if (++actionCount % 3 == 0)
            showInterstitialIfReady(context);
    }

    /**
     * Shows the interstitial if one has loaded; otherwise loads one for the next time.
     */
    public static void showInterstitialIfReady(Context context) {
        // Premium is checked first, so for premium users no ad is loaded either.
        if (AppSettings.getInstance(context).getSettings().isPremium())
            return;

        Activity activity = hostActivity.get();
        // Showing needs a live host that is not finishing; the weak reference lets the activity be
        // collected.
        if (interstitialAd != null && activity != null && !activity.isFinishing()) {
            interstitialAd.show(activity);
            // An interstitial is shown only once. Clearing the field makes the next offer load a
            // new one.
            interstitialAd = null;
        } else {
            // A load started here is only ready for a later offer, not for this one.
            loadInterstitial(context);
        }
    }

    public static void showAd(Context context) {
        showInterstitialIfReady(context);
    }

    /**
     * Preloads one native ad and one interstitial; the activity becomes the host that
     * interstitials are shown on until destroyNativeAd.
     */
    public static void loadNativeAd(Activity activity) {
        // The reference is weak, so this static helper does not keep the activity alive.
        hostActivity = new WeakReference<>(activity);
        new AdLoader.Builder(activity, activity.getString(R.string.admob_native_id))
                .forUnifiedNativeAd(ad -> nativeAd = ad)
                .build()
                .loadAd(new AdRequest.Builder().build());
        loadInterstitial(activity);
    }

    public static void destroyNativeAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        // With no host, each offer only loads an ad, until loadNativeAd is called again.
        hostActivity = new WeakReference<>(null);
    }

    private static void loadInterstitial(Context context) {
        // The ad loads with the application context. Only a successful load sets the field; a
        // failed load leaves it unchanged.
        InterstitialAd.load(context.getApplicationContext(), context.getString(R.string.admob_full_id),
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }
                });
    }
}
