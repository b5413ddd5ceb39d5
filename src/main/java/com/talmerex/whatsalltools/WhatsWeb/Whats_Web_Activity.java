/*
 * Shows a web messaging page in a WebView, with toolbar buttons to block the keyboard, reload, log
 * out, open help and open settings, plus banner and interstitial ads. onCreate picks the theme,
 * starts ads for non-premium users, wires the buttons and reads preferences, and calls
 * setupWebView only when a network is connected. setupWebView applies the user's preferences,
 * grants page permissions only to the home origin, routes file pickers through startFileChooser
 * and onActivityResult, and restyles the page through injectStyleSheet. The keyboard-block and
 * toolbar choices are saved in settingsPreferences and reapplied in onResume.
 */
package com.talmerex.whatsalltools.WhatsWeb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;
import com.talmerex.whatsalltools.AppUtils;
import com.talmerex.whatsalltools.PG_StatusSaver.settings.AppSettings;
import com.talmerex.whatsalltools.R;
import com.talmerex.whatsalltools.UnityAdsManager;

import java.io.InputStream;
import java.util.Locale;

public class Whats_Web_Activity extends AppCompatActivity {

    /**
     * Built once when the class loads, ending with the default locale's language code, e.g. "en"
     * for an English locale. It is the start page for setupWebView and reloadPage and the
     * reference host for isHomeOrigin.
     */
    private static final String homeUrl;
    public AdView adView;
    /**
     * Static, so it is shared by every instance. It holds at most one pending file-chooser answer,
     * and each path that answers it also resets it to null.
     */
    public static ValueCallback<Uri[]> fileChooserCallback;

    static {
        homeUrl = "https://web.whatsapp.com/\uD83C\uDF10/" + Locale.getDefault().getLanguage();
    }

    /**
     * Alias of this, used where a Context is needed for system services.
     */
    public final Activity activity = this;
    private Dialog tutorialDialog;

    FrameLayout adContainerView;
    /**
     * Mirrors the last value passed to setKeyboardEnabled; onResume reloads it from
     * settingsPreferences.
     */
    boolean keyboardEnabled = true;
    Toast toast = null;
    /**
     * Time and x position of the last tap near the bottom edge, kept by onWebViewTouch to spot a
     * second tap in the same spot.
     */
    private long lastTouchTime = 0;
    private float touchX = 0;
    private float touchY = 0;

    public View rootView;
    ImageView keyboardButton;

    public WebView webView;
    private ViewGroup mainLayout;
    private SharedPreferences appPreferences;
    private SharedPreferences settingsPreferences;
    /**
     * Read by setupWebView, so onCreate assigns it before calling setupWebView.
     */
    public SharedPreferences defaultPreferences;

    /**
     * Loaded fresh by showInterstitialAd and shown as soon as it loads; cleared once shown.
     */
    private InterstitialAd interstitialAd;
    /**
     * Preloaded by loadExitAd and shown by onBackPressed; null means no exit ad is ready.
     */
    private InterstitialAd exitAd;

    private FrameLayout adViewContainer; // Banner ad container

    /**
     * Builds the dialog on first use and reuses it after that; a second call while it is showing
     * does nothing. All three clickable views only dismiss it.
     */
    private void showTutorialDialog() {
        if (tutorialDialog != null && tutorialDialog.isShowing()) return;

        // Initialize dialog if it doesn't exist
        if (tutorialDialog == null) {
            tutorialDialog = new Dialog(this, R.style.Theme_D1NoTitleDim);
            tutorialDialog.setContentView(R.layout.webview_dialog_tutorial);

            // Set up click listeners and other initializations
            tutorialDialog.findViewById(R.id.layoutrootDailog).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tutorialDialog.dismiss();
                }
            });
            tutorialDialog.findViewById(R.id.txtBtnCancelDialog).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tutorialDialog.dismiss();
                }
            });
            tutorialDialog.findViewById(R.id.txtBtnOpenWhatsApp).setBackgroundResource(AppUtils.getSelectableItemBackground(this));
            tutorialDialog.findViewById(R.id.txtBtnOpenWhatsApp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tutorialDialog.dismiss();
                }
            });
        }

        // Show the dialog
        tutorialDialog.show();
    }


    /**
     * Each call creates a new AdView and clears the container first, so the container never holds
     * more than one banner. The size depends on the container's measured width, which is why
     * onCreate posts this call until after layout. The container becomes visible only once an ad
     * loads.
     */
    private void loadBannerAd() {
        // Create AdView dynamically
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_id));
        adViewContainer.removeAllViews();
        adViewContainer.addView(adView);

        // Set the ad size
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Show the ad container
                adViewContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClosed(){
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }

            @Override
            public void onAdOpened(){
            }
        });
    }


    /**
     * Converts the container width from pixels to density-independent units for the adaptive
     * banner. Example: a 1080 px wide container at density 2.75 gives 1080 / 2.75 = 392.7, cast
     * down to 392.
     */
    private AdSize getAdSize() {
        // Get the display metrics
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = adViewContainer.getWidth();

        // If the ad view container is not laid out yet, use full screen width
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Sends the toolbar up arrow through onBackPressed, so it also goes through the exit-ad path.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * An older pending callback is answered with null before being replaced, so the earlier page
     * request still gets an answer. Request code 1001 is the one onActivityResult matches.
     * Returning true tells the WebView an answer will come later. When no activity can handle the
     * intent, the callback gets null right away and false is returned.
     */
    @SuppressLint({"NewApi", "RestrictedApi"})
    public boolean startFileChooser(ValueCallback<Uri[]> filePathCallback, Intent intent) {
        if (fileChooserCallback != null) {
            fileChooserCallback.onReceiveValue(null);
            fileChooserCallback = null;
        }
        fileChooserCallback = filePathCallback;
        try {
            startActivityForResult(intent, 1001, new Bundle());
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            if (fileChooserCallback != null) {
                fileChooserCallback.onReceiveValue(null);
                fileChooserCallback = null;

            }
            return false;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked file goes to the page; a cancelled chooser answers null, so the page can ask
        // again.
        if (requestCode == 1001 && fileChooserCallback != null) {
            fileChooserCallback.onReceiveValue(resultCode == RESULT_OK && data != null && data.getData() != null
                    ? new Uri[]{data.getData()} : null);
            fileChooserCallback = null;
        }
    }

    // Shows a hint about the keyboard button on taps near the bottom while the keyboard is blocked
    public static boolean onWebViewTouch(Whats_Web_Activity Activity, View v, MotionEvent motionEvent) {
        if (Activity.toast != null) {
            Activity.toast.cancel();
            Activity.toast = null;
        }
        // Acts only while the layout blocks descendant focus, on ACTION_DOWN, and within 160 px of the
        // WebView's bottom edge. Every other touch falls through with false, so the WebView still
        // handles it.
        if (Activity.mainLayout.getDescendantFocusability() != ViewGroup.FOCUS_BLOCK_DESCENDANTS
                || motionEvent.getAction() != MotionEvent.ACTION_DOWN || Math.abs(motionEvent.getY() - Activity.webView.getHeight()) >= 160.0f) {
            return false;
        }
        // A second tap within 1300 ms and within 180 px horizontally of the first shows the hint,
        // and resetting the time to 0 makes the next tap start a new pair. Example: taps at x=500
        // then x=600, 900 ms apart, differ by 100 px and show the hint; taps at x=500 then x=800
        // differ by 300 px, so the second is stored as a new first tap.
        if (System.currentTimeMillis() - Activity.lastTouchTime < 1300) {
            if (Math.abs(Activity.touchX - motionEvent.getX()) < 180.0f) {
                Activity.showMessage("Use the keyboard button on top to type");
                Activity.lastTouchTime = 0;
                return false;
            }
            Activity.lastTouchTime = System.currentTimeMillis();
            Activity.touchX = motionEvent.getX();
            Activity.touchY = motionEvent.getY();
            return false;
        }
        Activity.lastTouchTime = System.currentTimeMillis();
        Activity.touchX = motionEvent.getX();
        Activity.touchY = motionEvent.getY();
        return false;
    }

    /**
     * Static helper that takes the activity explicitly. The 900 passed as the duration is a custom
     * length in milliseconds, and the action button closes the snackbar early.
     */
    public static void showSnackbar(final Whats_Web_Activity Activity, final String message) {
        final Snackbar snackbar = Snackbar.make(Activity.findViewById(android.R.id.content), message, 900);
        snackbar.setAction("dismiss", new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                snackbar.dismiss();
            }
        });

        snackbar.setBackgroundTint(Color.parseColor("#075E54"));
        snackbar.show();
    }

    /**
     * Runs for every user, premium or not. On a failed load it calls the Unity interstitial right
     * away, inside the failure callback, and leaves exitAd null so onBackPressed just finishes.
     */
    public void loadExitAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.admob_full_id),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        UnityAdsManager.getInstance().showInterstitial(Whats_Web_Activity.this,
                                new UnityAdsManager.AdCallback() {
                                    @Override
                                    public void onClosed() {

                                    }
                                });

                        exitAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        exitAd = ad;
                        exitAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("TAG", "The ad was dismissed.");
                                // Dismissing the exit ad closes the activity.
                                finish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                exitAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }
                });
    }

    /**
     * Blocking sets FOCUS_BLOCK_DESCENDANTS so nothing in the layout can take focus. It
     * also hides any open soft keyboard. Unblocking restores FOCUS_AFTER_DESCENDANTS.
     */
    private void setKeyboardEnabled(boolean enabled) {
        // The flag and the saved preference are updated on every call. Screen changes happen only
        // when unblocking from a blocked state, or when blocking.
        keyboardEnabled = enabled;
        InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (enabled && mainLayout.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
            mainLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            keyboardButton.setImageResource(R.drawable.ic_action_keyboard);
            showMessage("Keyboard is unblocked.");
        } else if (!enabled) {
            mainLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // Moves focus to the root view so the page's text field no longer holds focus while
            // the layout is blocked.
            webView.getRootView().requestFocus();
            keyboardButton.setImageResource(R.drawable.ic_action_keyboard_hide);
            showMessage("Keyboard is blocked.");
            // The keyboard is hidden through the window token of whatever view has focus; with no
            // focused view, nothing is hidden.
            View focusedView = this.activity.getCurrentFocus();
            if (focusedView != null) {
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
        }
        // Saved so onResume can restore the choice the next time the activity comes to the front.
        settingsPreferences.edit().putBoolean("keyboardEnabled", enabled).apply();
    }

    /**
     * Shows or hides the action bar. The choice is saved only when an action bar exists.
     */
    private void setNavbarEnabled(boolean enabled) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (enabled) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
            settingsPreferences.edit().putBoolean("navbarEnabled", enabled).apply();
        }
    }

    /**
     * Needs defaultPreferences, mainLayout and webView to be assigned first; onCreate does this
     * before calling it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebView() {
        if (Build.VERSION.SDK_INT >= 19) {
            // Layer type 2 is View.LAYER_TYPE_HARDWARE and 1 is View.LAYER_TYPE_SOFTWARE, chosen
            // by API level.
            webView.setLayerType(2, null);
        } else {
            webView.setLayerType(1, null);
        }

        // With webSounds on, which is the default, page media may play without a user gesture.
        if (defaultPreferences.getBoolean("webSounds", true)) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        if (defaultPreferences.getBoolean("hideKeyboard", false)) {
            // Mode 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN. Together with the WebView not taking
            // focus, this keeps the keyboard from opening when hideKeyboard is set.
            getWindow().setSoftInputMode(3);
            webView.setFocusable(false);
            webView.setFocusableInTouchMode(false);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSaveFormData(false);

        webView.getSettings().setLoadsImagesAutomatically(true);

        webView.getSettings().setUseWideViewPort(true);

        webView.getSettings().setAllowFileAccessFromFileURLs(false);

        webView.getSettings().setBlockNetworkImage(false);

        webView.getSettings().setBlockNetworkLoads(false);

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        webView.getSettings().setSupportMultipleWindows(true);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setNeedInitialFocus(false);

        webView.getSettings().setDatabaseEnabled(true);

        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setGeolocationEnabled(true);

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        webView.getSettings().setAllowFileAccess(true);

        webView.getSettings().setSupportZoom(true);

        webView.getSettings().setAllowContentAccess(true);

        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        // Maps the textSize preference to a text zoom percentage, from 50 for SMALLER up to 150
        // for LARGER. An unknown value leaves the zoom unchanged and only prints a line.
        String textSize = defaultPreferences.getString("textSize", "NORMAL");
        switch (textSize) {
            case "NORMAL":
                webView.getSettings().setTextZoom(100);
                break;
            case "LARGE":
                webView.getSettings().setTextZoom(125);
                break;
            case "LARGER":
                webView.getSettings().setTextZoom(150);
                break;
            case "SMALL":
                webView.getSettings().setTextZoom(75);
                break;
            case "SMALLER":
                webView.getSettings().setTextZoom(50);
                break;
            default:
                System.out.println("Something goes wrong");
        }

        // Exposes WebMediaDownloader to page scripts under the name "Android", tied to the content
        // view.
        webView.addJavascriptInterface(new WebMediaDownloader(this, getWindow().getDecorView().findViewById(android.R.id.content)), "Android");
        // Sends a desktop Firefox on macOS user agent string instead of the WebView's own.
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Macintosh; Intel Mac OS X 11.1; rv:84.0) Gecko/20100101 Firefox/84.0");

        webView.loadUrl(homeUrl);

        // Every download the page starts is passed to startDownload.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                startDownload(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });

        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to another app.
        webView.setWebViewClient(new WebPageClient());

        webView.setWebChromeClient(new WebChromeClient() {
            public boolean onConsoleMessage(ConsoleMessage message) {
                return super.onConsoleMessage(message);
            }

            // Grants every requested resource only when isHomeOrigin accepts the origin and denies
            // all other origins.
            public void onPermissionRequest(PermissionRequest request) {
                if (Build.VERSION.SDK_INT >= 21) {
                    if (isHomeOrigin(request.getOrigin())) {
                        request.grant(request.getResources());
                    } else {
                        request.deny();
                    }
                }
            }

            // Runs on each progress update, so injectStyleSheet appends another style element
            // every time the progress changes.
            public void onProgressChanged(WebView view, int newProgress) {
                injectStyleSheet();
            }

            @SuppressLint("NewApi")
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                return startFileChooser(filePathCallback, fileChooserParams.createIntent());
            }
        });

        // Every touch passes through onWebViewTouch, which always returns false, so the WebView
        // still gets the event.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                return onWebViewTouch(Whats_Web_Activity.this, view, motionEvent);
            }
        });
    }

    /**
     * Matches only an https origin whose host equals homeUrl's host, ignoring case. Example: an
     * https origin on that host returns true; the same host over http, another host or a null
     * origin returns false.
     */
    private static boolean isHomeOrigin(Uri origin) {
        String homeHost = Uri.parse(homeUrl).getHost();
        return origin != null && homeHost != null
                && "https".equalsIgnoreCase(origin.getScheme())
                && homeHost.equalsIgnoreCase(origin.getHost());
    }

    /**
     * Only url is used. It is turned into a script by WebMediaDownloader.blobDownloadScript and
     * run in the page.
     */
    public void startDownload(String url, String useragent, final String contentDisposition, final String mimetype, final long contentLength) {
        Toast.makeText(this, "Downloading...", Toast.LENGTH_SHORT).show();
        webView.loadUrl(WebMediaDownloader.blobDownloadScript(url));
    }

    /**
     * Loads a new interstitial each time and shows it as soon as it loads, so it appears after the
     * load delay, not at the moment of the click. A failed load just leaves the field null.
     */
    private void showInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.admob_full_id),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                interstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });

                        if (interstitialAd != null) {
                            interstitialAd.show(Whats_Web_Activity.this);
                        }
                    }
                });
    }

    /**
     * Posts the snackbar to the UI thread, so it can be called from any thread.
     */
    private void showMessage(final String message) {
        runOnUiThread(new Runnable() {
            public final void run() {
                showSnackbar(Whats_Web_Activity.this, message);
            }
        });
    }

    /**
     * Flips the current state, so each press of the keyboard button alternates between blocking
     * and unblocking.
     */
    private void toggleKeyboard() {

        setKeyboardEnabled(!this.keyboardEnabled);
    }

    /**
     * Loads homeUrl again instead of reloading the current address, so the page always returns to
     * its start.
     */
    public void reloadPage() {
        webView.loadUrl(homeUrl);
    }

    /**
     * Reads style.css from assets, Base64-encodes it and injects a script that decodes it with
     * atob and appends it as a style element to the page head. Any exception, such as a missing
     * asset, is printed and the page stays unstyled.
     */
    public void injectStyleSheet() {
        try {
            InputStream inputStream = getAssets().open("style.css");
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            // Base64.NO_WRAP keeps the encoded CSS on one line, so it fits inside
            // the single-quoted JavaScript string passed to atob.
            String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);
            webView.loadUrl("javascript:(function() {var parent = document.getElementsByTagName('head').item(0);var style = document.createElement('style');style.type = 'text/css';style.innerHTML = window.atob('" + encoded + "');parent.appendChild(style)})();", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a loaded exit ad the activity finishes at once. Otherwise the ad is shown and the
     * back press is also passed on, and the ad's dismiss callback calls finish.
     */
    @Override
    public void onBackPressed() {
        if (exitAd == null) {
            finish();
            // The interstitial ad wasn't ready yet.
        } else {
            exitAd.show(Whats_Web_Activity.this);
            super.onBackPressed();
        }
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied after super.onCreate but before setContentView, so the layout
        // inflates with the chosen dark or light style.
        super.onCreate(savedInstanceState);

        if (AppSettings.getInstance(getApplicationContext()).getSettings().isDarkMode()) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.LightTheme);
        }
        setContentView(R.layout.whatsweb_app_bar_main);

        Toast.makeText(this, "Please Wait", Toast.LENGTH_LONG).show();

        // Premium users skip the ads SDK start-up and the banner; loadExitAd below still runs for
        // everyone.
        if (!AppSettings.getInstance(getApplicationContext()).getSettings().isPremium()) {
            // Initialize MobileAds SDK asynchronously
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());

            // Load the banner ad once the container has been laid out
            adViewContainer = findViewById(R.id.ad_view_container);
            // Posting defers loadBannerAd until the container has been laid out, so getAdSize can
            // read a real width.
            adViewContainer.post(new Runnable() {
                @Override
                public void run() {
                    loadBannerAd();
                }
            });
        }

        loadExitAd();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

        }

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                onBackPressed();
            }
        });

        this.webView = findViewById(R.id.webview);
        adContainerView = findViewById(R.id.adContainerView);

        // appPreferences and settingsPreferences both open the preferences file named after the
        // package.
        this.appPreferences = getSharedPreferences(getPackageName(), 0);

        boolean switchEnabled = appPreferences.getBoolean("switchEnable", false);

        SharedPreferences sharedPreferences = getSharedPreferences("myPref", 0);

        boolean purchased = sharedPreferences.getBoolean("removeads1", false);

        this.settingsPreferences = getSharedPreferences(getPackageName(), 0);
        setSupportActionBar(findViewById(R.id.toolbar));

        // Mode 16 is SOFT_INPUT_ADJUST_RESIZE, so the layout shrinks above an open keyboard.
        getWindow().setSoftInputMode(16);
        keyboardButton = findViewById(R.id.menu_keyboard);
        keyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleKeyboard();
            }
        });
        // Log out requests an interstitial, clears the page's localStorage through a javascript
        // URL, deletes all WebStorage data and then loads the start page again.
        findViewById(R.id.menu_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                showInterstitialAd();
                showMessage("logging out...");
                webView.loadUrl("javascript:localStorage.clear()");
                WebStorage.getInstance().deleteAllData();
                reloadPage();
            }
        });

        // Reload also requests an interstitial before loading the start page.
        findViewById(R.id.menu_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                showInterstitialAd();
                showMessage("Reloading...");
                reloadPage();
            }
        });
        findViewById(R.id.menu_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                showTutorialDialog();
            }
        });
        findViewById(R.id.menu_config).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                startActivity(new Intent(Whats_Web_Activity.this, WhatsSettingActivity.class));
            }
        });
        // mainLayout is needed by onWebViewTouch and setKeyboardEnabled, and defaultPreferences by
        // setupWebView, so both are assigned before the network check.
        this.mainLayout = findViewById(R.id.layout);
        this.rootView = findViewById(android.R.id.content);
        this.defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Without a network the WebView is never set up. An indefinite snackbar offers BACK
        // to close the activity.
        if (isNetworkAvailable(this)) {
            setupWebView();
            return;
        }
        // Without a network the WebView is never set up. The indefinite snackbar's BACK action
        // closes the activity.
        Snackbar snackbar = Snackbar.make(this.rootView, "No Internet Available", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("BACK", new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                finish();
            }
        });
        snackbar.show();
    }

    /**
     * Pauses the banner and the WebView while the activity is in the background.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        this.webView.onPause();
    }

    /**
     * Restores the saved keyboard and toolbar choices each time the activity returns. The toolbar
     * setting is applied and saved again every time. A blocked keyboard goes back through
     * setKeyboardEnabled, which also shows its snackbar; an enabled one only sets the field.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        this.webView.onResume();
        this.keyboardEnabled = this.settingsPreferences.getBoolean("keyboardEnabled", true);
        setNavbarEnabled(this.settingsPreferences.getBoolean("navbarEnabled", true));
        if (!this.keyboardEnabled) {
            setKeyboardEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        // The banner built on this activity is destroyed with it.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Uses the default WebViewClient behaviour: load errors are ignored and page-finished only
     * calls the superclass.
     */
    public static class WebPageClient extends WebViewClient {

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }
}
