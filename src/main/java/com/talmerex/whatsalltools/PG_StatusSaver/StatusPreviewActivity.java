/*
 * Full-screen swipeable preview of a list of statuses passed by intent, with buttons to save,
 * delete, share, repost and show file info for the page on screen. onCreate checks the intent
 * extras, builds the pager adapter and keeps the public position field in step with the selected
 * page; every button reads the item at that position from the adapter's list. For users who are
 * not premium it loads a banner and an interstitial, and onBackPressed shows the interstitial when
 * one is ready. A deletion sets a flag so that leaving reports RESULT_OK to the caller, and
 * onDestroy tears down the banner.
 */
package com.talmerex.whatsalltools.PG_StatusSaver;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.talmerex.whatsalltools.PG_StatusSaver.custom_views.ViewPagerFixed;
import com.talmerex.whatsalltools.PG_StatusSaver.settings.AppSettings;
import com.talmerex.whatsalltools.PG_StatusSaver.model.AppVariant;
import com.talmerex.whatsalltools.PG_StatusSaver.model.StatusList;
import com.talmerex.whatsalltools.PG_StatusSaver.adapter.StatusSliderAdapter;
import com.talmerex.whatsalltools.PG_StatusSaver.utils.AdsHelper;
import com.talmerex.whatsalltools.PG_StatusSaver.utils.FileUtils;
import com.talmerex.whatsalltools.PG_StatusSaver.saved.StatusFragment;
import com.talmerex.whatsalltools.R;
import com.talmerex.whatsalltools.UnityAdsManager;

import java.io.File;

public class StatusPreviewActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Index into adapter.getItems() of the page on screen; seeded from the intent and updated by
     * the page-change listener.
     */
    public int position;
    private View closeButton;
    private ImageView deleteButton;
    private ImageView sendButton;
    private ImageView repostButton;
    private ImageView downloadButton;
    private ViewPagerFixed viewPager;
    private StatusSliderAdapter adapter;
    /**
     * Set once any item is deleted, so back navigation then returns RESULT_OK and skips the
     * interstitial.
     */
    private boolean deleted;

    private AdView adView;

    /**
     * Converts the screen width from pixels to dp, for example 1080 px at density 3.0 gives 360,
     * and asks for an anchored adaptive banner of that width in the current orientation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadBannerAd() {
        // Gets a reference to the ad container.
        FrameLayout adContainer = findViewById(R.id.adContainerView);

        // Create an AdView and set the ad unit ID on it.
        adView = new AdView(getApplicationContext());
        // The banner is built on the application context and placed in adContainerView, which
        // onDestroy later empties.
        adView.setAdUnitId(getString(R.string.admob_banner_id));
        adContainer.addView(adView);

        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();

        // The size is set on the AdView before loadAd is called, as the ads library needs.
        adView.setAdSize(getAdSize());
        adView.loadAd(adRequest);
    }

    /**
     * Positive-button handler of the delete dialog: deletes the file at the current position,
     * removes it from the adapter's list and refreshes the pager.
     */
    public void deleteStatus(DialogInterface dialog, int which) {
        FileUtils.deleteFile(this, adapter.getItems().get(position).getPath());
        adapter.getItems().remove(position);
        deleted = true;
        // Sets the shared StatusFragment flag that onCreate cleared, so that after a deletion the
        // flag reads true again.
        StatusFragment.firstResume = true;
        adapter.notifyDataSetChanged();
        // When the last item is deleted, the activity closes at once with RESULT_OK.
        if (adapter.getItems().isEmpty()) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * Flips the top panel's visibility on each tap; the download button follows it only for
     * unsaved statuses, because saved ones keep it hidden from onCreate.
     */
    public void toggleControls(boolean saved) {
        View topPanel = findViewById(R.id.relativeLayout);

        // Both views take the opposite of the panel's current state, so the download button stays
        // in step with the panel.
        boolean visible = topPanel.getVisibility() == View.VISIBLE;

        topPanel.setVisibility(visible ? View.GONE : View.VISIBLE);
        if (!saved) {
            downloadButton.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    public void saveStatus() {
        // Copies the current item's file into the saved folder and reports the result with a
        // toast, long on success and short on failure.
        if (FileUtils.copyToSavedFolder(this, adapter.getItems().get(position).getPath())) {
            Toast.makeText(this, getString(R.string.save_seccess_ok), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, getString(R.string.save_error), Toast.LENGTH_SHORT).show();
        }
    }

    private InterstitialAd interstitialAd;

    /**
     * Requested in onCreate, for users who are not ad-free, so it can be ready by the time the
     * user presses back. On load failure the Unity ad is shown at once instead.
     */
    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.admob_full_id), adRequest,
                new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // A failed load leaves the field null, so onBackPressed just finishes, and the
                // Unity ad is shown right away with an empty close callback.
                StatusPreviewActivity.this.interstitialAd = null;

                UnityAdsManager.getInstance().showAd(StatusPreviewActivity.this, new UnityAdsManager.AdCallback() {
                    @Override
                    public void onClosed() {
                    }
                });
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                StatusPreviewActivity.this.interstitialAd = ad;

                StatusPreviewActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Log.d("TAG", "The ad was dismissed.");
                        // Dismissing the ad closes the preview as well.
                        StatusPreviewActivity.this.finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError aError) {
                        // Called when fullscreen content failed to show.
                        Log.d("TAG", "The ad failed to show.");
                    }

                    // Clearing the field once the ad is on screen means the same ad object is not
                    // shown again.
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        StatusPreviewActivity.this.interstitialAd = null;
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Every back press counts an action with AdsHelper, including the ones that finish without
        // an ad.
        AdsHelper.countAction(getApplicationContext());
        if (deleted) {
            setResult(RESULT_OK, new Intent());
            finish();
            return;
        }
        // Read once into a local, because the load and show callbacks reassign the field.
        InterstitialAd ad = interstitialAd;

        if (ad == null) {
            finish();
        } else {
            // Shows the loaded interstitial and then runs the default back handling.
            ad.show(this);
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.status_activity_status_preview);

        // Ad-free users get no interstitial, nor the Unity ad that a failed load shows.
        if (!AppSettings.getInstance(getApplicationContext()).getSettings().isPremium()) {
            loadInterstitialAd();
        }

        closeButton = findViewById(R.id.close);
        deleteButton = findViewById(R.id.delete);
        sendButton = findViewById(R.id.send);
        repostButton = findViewById(R.id.repost);
        downloadButton = findViewById(R.id.download);

        viewPager = findViewById(R.id.viewPager);

        StatusList list = (StatusList) getIntent().getSerializableExtra(StatusExtras.extraData);
        // Starts on the first page when no position is supplied.
        position = getIntent().getIntExtra(StatusExtras.extraPosition, 0);
        final boolean saved = getIntent().getBooleanExtra(StatusExtras.extraSaved, false);
        boolean fastPreview = getIntent().getBooleanExtra(StatusExtras.extraFastPreview,
                false);

        // Cleared on entry; deleteStatus sets it back to true.
        StatusFragment.firstResume = false;

        // A missing list, null items or an empty list each finish the activity before any listener
        // is wired.
        if (list == null) {
            finish();
            return;
        }

        if (list.items == null) {
            finish();
            return;
        }

        if (list.items.isEmpty()) {
            finish();
            return;
        }

        if (saved) {
            downloadButton.setVisibility(View.GONE);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
        }

        // Fast preview hides the bottom bar and download button, and no tap listener is set below,
        // so the controls cannot be toggled back.
        if (fastPreview) {
            findViewById(R.id.bottom).setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
        }

        // Status Slide
        adapter = new StatusSliderAdapter(this, list.items);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int page) {
                // Clamped at zero so position never goes negative.
                position = Math.max(page, 0);
            }
        });

        findViewById(R.id.info).setOnClickListener(v -> {
            // The sheet gets whatever item is current when the button is pressed, not when the
            // listener was set.
            StatusInfoSheet infoSheet = StatusInfoSheet.newInstance(adapter.getItems().get(position));
            infoSheet.show(getSupportFragmentManager(), infoSheet.getTag());
        });

        if (!fastPreview) {
            adapter.setOnTapListener(() -> toggleControls(saved));
        }

        // Download button click
        downloadButton.setOnClickListener(v -> {
            // Users who are not premium also get a Unity ad and an action count after the save;
            // premium users only get the file copy.
            if (!AppSettings.getInstance(getApplicationContext()).getSettings().isPremium()) {
                saveStatus();
                UnityAdsManager.getInstance().showAd(this, new UnityAdsManager.AdCallback() {
                    @Override
                    public void onClosed() {
                    }
                });
                AdsHelper.countAction(getApplicationContext());
            } else {
                saveStatus();
            }
        });

        // Delete button click
        deleteButton.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(StatusPreviewActivity.this);
            builder.setMessage(R.string.delet_status_one);

            // Only the positive button deletes; the negative one closes the dialog with no
            // listener.
            builder.setPositiveButton(R.string.delete, (dialogInterface, which) -> deleteStatus(dialogInterface, which));

            builder.setNegativeButton(R.string.dismiss, null);

            final AlertDialog dialog = builder.create();
            // getButton returns the button only once the dialog is shown, so the gray text color
            // is applied in the show listener.
            dialog.setOnShowListener(dialogInterface -> dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.GRAY));

            dialog.show();
        });

        // Share to other apps!
        sendButton.setOnClickListener(v -> {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Shares the current file as an image through this app's FileProvider authority
            // (package name plus .provider), and the read grant lets the receiving app open the
            // content URI.
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(StatusPreviewActivity.this,
                    getApplicationContext().getPackageName() + ".provider",
                    new File(adapter.getItems().get(position).getPath())));
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
        });

        repostButton.setOnClickListener(v -> {
            // May return null, in which case the intent is not tied to one package.
            String packageName = AppVariant.resolveInstalledPackage(getApplicationContext());
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");

            // Without a resolved package, every app that accepts images can appear in the chooser.
            if (packageName != null) {
                share.setPackage(packageName);
            }

            // The same FileProvider URI and read grant as the send button.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(StatusPreviewActivity.this,
                    getApplicationContext().getPackageName() + ".provider",
                    new File(adapter.getItems().get(position).getPath())));
            startActivity(Intent.createChooser(share, "Share image using"));
        });

        // Close button click
        closeButton.setOnClickListener(v -> {
            finish();
        });

        // The banner and the extra action count apply only to users who are not premium.
        if (!AppSettings.getInstance(getApplicationContext()).getSettings().isPremium()) {
            // Start Banner Ad
            loadBannerAd();
            AdsHelper.countAction(getApplicationContext());
        }
    }

    @Override
    public void onDestroy() {
        // adView stays null when no banner was loaded; otherwise the listener is dropped, the
        // container emptied and the banner destroyed before the activity goes away.
        if (adView != null) {
            adView.setAdListener(null);
            ((ViewGroup) findViewById(R.id.adContainerView)).removeAllViews();
            adView.destroy();
            adView = null;
        }
        super.onDestroy();
    }


}
