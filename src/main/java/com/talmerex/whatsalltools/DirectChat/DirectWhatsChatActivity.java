package com.talmerex.whatsalltools.DirectChat;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.hbb20.CountryCodePicker;
import com.talmerex.whatsalltools.AppHelper;
import com.talmerex.whatsalltools.R;
import com.talmerex.whatsalltools.UnityAdsManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DirectWhatsChatActivity extends AppCompatActivity {
    private EditText numberInput, messageInput;
    private CardView sendButton;
    private ImageView removeMessageButton;
    private CountryCodePicker countryCodePicker;
    private FrameLayout adContainer;
    public AdView adView;
    private InterstitialAd interstitialAd;
    public boolean sent = false;

    /**
     * Derives the adaptive banner width in dp from the container's width, falling back to the full
     * screen width while the container is unmeasured (width 0). For example, a 1080 px wide
     * container at density 2.75 gives 392.7, which becomes 392 dp.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidth = adContainer.getWidth();
        if (adWidth == 0f) {
            adWidth = outMetrics.widthPixels;
        }

        // The width is truncated to whole dp before it is passed to the adaptive AdSize.
        int adWidthDp = (int) (adWidth / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidthDp);
    }

    /**
     * Builds a fresh AdView on each call and replaces whatever the container already holds. It
     * must run after layout because createAdSize reads the container's measured width. Only
     * onAdLoaded has an effect, making the container visible, so a failed load leaves its
     * visibility as the layout set it.
     */
    private void loadBannerAd() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_id));
        adContainer.removeAllViews();
        adContainer.addView(adView);

        AdSize adSize = createAdSize();
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {}

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {}

            @Override
            public void onAdLoaded() {
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {}
        });
    }

    public void sendWhatsAppMessage() {

        // The public sent flag is raised on every call, including one that returns at the
        // empty-number check.
        sent = true;
        try {
            if (TextUtils.isEmpty(numberInput.getText())) {
                numberInput.setError("Please enter number");
                return;
            }

            // Only the message text is URL-encoded; the phone part is appended as getFullNumber
            // returns it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("whatsapp://send/?text=" + URLEncoder.encode(messageInput.getText().toString(), "UTF-8")+ "&phone="
                    + countryCodePicker.getFullNumber()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DirectWhatsChatActivity.this.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(DirectWhatsChatActivity.this, "Please install WhatsApp", Toast.LENGTH_LONG).show();
        } catch (UnsupportedEncodingException e) {
            Toast.makeText(DirectWhatsChatActivity.this, "Error while encoding your text message", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * With no interstitialAd, the UnityAdsManager interstitial is requested and the activity
     * finishes at once, since its onClosed callback does nothing. Otherwise the Mobile Ads
     * interstitial is shown and the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd == null) {
            UnityAdsManager.getInstance().showInterstitial(this, new UnityAdsManager.AdCallback() {
                @Override
                public void onClosed() {}
            });
            finish();
        } else {
            interstitialAd.show(DirectWhatsChatActivity.this);
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.directchat_activity);

        // Initialization has an empty completion callback, and the banner load below does not wait
        // for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());

        adContainer = findViewById(R.id.ad_view_container);
        // Posting defers the load until the container has been laid out, so createAdSize can read
        // a non-zero width.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadBannerAd();
            }
        });

        AppHelper.setupScreen(this);
        countryCodePicker = findViewById(R.id.CodePicker);
        numberInput = findViewById(R.id.number);
        messageInput = findViewById(R.id.messagetxt);
        sendButton = findViewById(R.id.sendWhatsapp);
        removeMessageButton = findViewById(R.id.removemsg);
        // Registering the field lets the picker auto-format it and lets getFullNumber join it to
        // the selected code.
        countryCodePicker.registerCarrierNumberEditText(numberInput);
        countryCodePicker.setNumberAutoFormattingEnabled(true);
        sendButton.setOnClickListener(new SendClickListener());
        removeMessageButton.setOnClickListener(new ClearClickListener());
    }

    class SendClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            sendWhatsAppMessage();
        }
    }

    class ClearClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            messageInput.getText().clear();

        }
    }

    @Override
    public void onDestroy() {
        // The null check covers a destroy before the posted load ran.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        // Hides the soft keyboard through the number field's window token before the activity
        // leaves the foreground.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(numberInput.getWindowToken(), 0);

        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
