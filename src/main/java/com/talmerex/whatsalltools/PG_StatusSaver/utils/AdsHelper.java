package com.talmerex.whatsalltools.PG_StatusSaver.utils;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.talmerex.whatsalltools.PG_StatusSaver.settings.AppSettings;
import com.talmerex.whatsalltools.R;

import java.lang.ref.WeakReference;

/**
 * Thin glue over the Google Mobile Ads SDK for the status saver: one preloaded native ad and one
 * interstitial. The interstitial is shown on the host activity that loadNativeAd was given
 * (MainActivity), because the callers only hold the application context. Premium users are shown
 * nothing.
 */
public class AdsHelper {

    // Every third counted action offers the interstitial.
    private static final int ACTIONS_PER_INTERSTITIAL = 3;

    private static int actionCount = 0;

    private static InterstitialAd interstitialAd;
    private static boolean interstitialLoading;
    private static boolean showWhenLoaded;

    private static AdLoader nativeAdLoader;
    private static UnifiedNativeAd nativeAd;

    private static WeakReference<Activity> hostActivity = new WeakReference<>(null);

    /**
     * Counts one user action (open, save, back); every third one offers the interstitial.
     */
    public static void countAction(Context context) {
        actionCount++;

        if (actionCount >= ACTIONS_PER_INTERSTITIAL) {
            actionCount = 0;
            showInterstitialIfReady(context);
        }
    }

    /**
     * Shows the interstitial if one has loaded; otherwise starts loading one for the next time.
     */
    public static void showInterstitialIfReady(Context context) {
        if (isPremium(context))
            return;

        if (interstitialAd != null && showInterstitial())
            return;

        loadInterstitial(context);
    }

    /**
     * Shows the interstitial now, or as soon as one has loaded.
     */
    public static void showAd(Context context) {
        if (isPremium(context))
            return;

        if (interstitialAd != null && showInterstitial())
            return;

        showWhenLoaded = true;
        loadInterstitial(context);
    }

    /**
     * Preloads one native ad and one interstitial; the activity becomes the host that
     * interstitials are shown on until destroyNativeAd.
     */
    public static void loadNativeAd(Activity activity) {
        hostActivity = new WeakReference<>(activity);

        if (nativeAdLoader == null || !nativeAdLoader.isLoading()) {
            nativeAdLoader = new AdLoader.Builder(activity, activity.getString(R.string.admob_native_id))
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            if (nativeAd != null)
                                nativeAd.destroy();
                            nativeAd = unifiedNativeAd;
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                        }
                    })
                    .build();
            nativeAdLoader.loadAd(new AdRequest.Builder().build());
        }

        loadInterstitial(activity);
    }

    /**
     * Frees the native ad and forgets the host activity.
     */
    public static void destroyNativeAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        nativeAdLoader = null;
        hostActivity = new WeakReference<>(null);
    }

    private static boolean showInterstitial() {
        Activity activity = hostActivity.get();
        if (activity == null || activity.isFinishing())
            return false;

        // An interstitial is shown once; the next one is loaded on the next request.
        InterstitialAd ad = interstitialAd;
        interstitialAd = null;
        ad.show(activity);
        return true;
    }

    private static void loadInterstitial(Context context) {
        if (interstitialLoading || interstitialAd != null)
            return;

        interstitialLoading = true;
        InterstitialAd.load(context.getApplicationContext(), context.getString(R.string.admob_full_id),
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialLoading = false;
                        interstitialAd = ad;
                        if (showWhenLoaded) {
                            showWhenLoaded = false;
                            showInterstitial();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        interstitialLoading = false;
                        showWhenLoaded = false;
                    }
                });
    }

    private static boolean isPremium(Context context) {
        return AppSettings.getInstance(context).getSettings().isPremium();
    }
}
