/*
 * Shows the status-saver home screen: a drawer for picking the AppVariant (WA, WB, GB or FM), a
 * two-tab pager of new and saved statuses, a title popup that sets the media filter, and ads for
 * users who are not premium. onCreate loads StatusSaverState from AppSettings, applies the theme,
 * then wires the drawer, notification channels, pager, ads, auto-save service and filter popup. A
 * change of variant or filter does not refresh the existing tabs; it rebuilds the whole pager
 * through setupViewPager, so new fragments are created after the change is stored. The settings
 * field is shared by every handler and is reloaded in onResume and after a request-20 result.
 */
package com.talmerex.whatsalltools.PG_StatusSaver;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.talmerex.whatsalltools.PG_StatusSaver.adapter.TabPagerAdapter;
import com.talmerex.whatsalltools.PG_StatusSaver.model.AppVariant;
import com.talmerex.whatsalltools.PG_StatusSaver.saved.SavedStatusesFragment;
import com.talmerex.whatsalltools.PG_StatusSaver.saved.StatusFiles;
import com.talmerex.whatsalltools.PG_StatusSaver.saved.StatusFragment;
import com.talmerex.whatsalltools.PG_StatusSaver.settings.AppSettings;
import com.talmerex.whatsalltools.PG_StatusSaver.settings.StatusSaverState;
import com.talmerex.whatsalltools.PG_StatusSaver.utils.AdsHelper;
import com.talmerex.whatsalltools.PG_StatusSaver.utils.BackPressHandler;
import com.talmerex.whatsalltools.R;
import com.talmerex.whatsalltools.UnityAdsManager;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private DrawerLayout drawerLayout;
    /**
     * Panel inside the drawer: made visible with click handlers by initDrawerAds for non-premium
     * users, hidden for premium ones.
     */
    private View drawerAdsView;

    private TabPagerAdapter pagerAdapter;
    /**
     * Index of the selected pager tab, written by the page listener; onBackPressed uses it to pick
     * the fragment that gets the first chance at the back press.
     */
    public int currentPage = 0;

    /**
     * Which status tab last opened the selection toolbar: each tab writes its mark into
     * selectionTab and, on resume, clears the toolbar only while its own mark stands. Nothing in
     * this class reads or writes them.
     */
    public static int statusesTab = 20, savedTab = 80;
    public static int selectionTab = 0;

    /**
     * Exists only after loadBannerAd ran (non-premium). It is nulled after destroy, so the later
     * null checks in onBackPressed and onDestroy skip a second destroy.
     */
    private AdView bannerAdView;

    /**
     * Working copy of the stored settings. Edits reach storage only through
     * AppSettings.saveSettings.
     */
    private StatusSaverState settings;

    /**
     * Preloads native ad only if user is NOT premium
     */
    private void loadNativeAds() {
        // Reads the premium flag straight from AppSettings, not from the settings field.
        if (!AppSettings.getInstance(getApplicationContext()).getSettings().isPremium()) {
            AdsHelper.loadNativeAd(this);
        }
    }

    /**
     * Checks rating trigger logic.
     */
    private void maybeShowRating() {
        // Uses equality, so only the launch whose count is exactly 16 qualifies. A non-premium
        // user then gets the rating-prompt counter raised; the returned count is ignored here.
        if (settings.getLaunchCount() == 16) {
            if (!settings.isPremium()) {
                settings.incrementRatingPrompt();
            }
        }
    }

    /**
     * Creates notification channels for floating view and auto save
     */
    private void createChannels() {
        // NotificationChannel exists only from API 26 (O). On older releases no channel is created
        // and notifications need none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_MIN keeps notifications on this channel silent and out of the status bar.
            // Creating a channel whose id already exists does not add a duplicate, so this can run
            // on every onCreate.
            NotificationChannel floatChannel = new NotificationChannel(
                    getString(R.string.default_floatingview_channel_id),
                    getString(R.string.copieuse_flotante),
                    NotificationManager.IMPORTANCE_MIN
            );

            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(floatChannel);
            }
        }

        // Called outside the version check; createAutoSaveChannel does its own.
        createAutoSaveChannel();
    }

    /**
     * Creates notification channel for auto save
     */
    private void createAutoSaveChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel autoSaveChannel = new NotificationChannel(
                    getString(R.string.auto_save_channel_id),
                    getString(R.string.auto_save),
                    NotificationManager.IMPORTANCE_MIN
            );

            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(autoSaveChannel);
            }
        }
    }

    /**
     * Setup ViewPager (Home-style)
     */
    private void setupViewPager() {
        // Runs from onCreate and after every variant or filter change. Each run builds a fresh
        // adapter and fresh fragments instead of updating the old ones.
        ViewPager vp = findViewById(R.id.viewPager);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        FragmentManager fm = getSupportFragmentManager();
        // An empty transaction: it adds and removes no fragment.
        fm.beginTransaction().commit();

        pagerAdapter = new TabPagerAdapter(fm);
        // Clears the old pages and tabs so setupWithViewPager below adds tabs for the new adapter
        // only.
        vp.removeAllViews();
        tabLayout.removeAllTabs();

        // Order of these two calls fixes the tab positions: 0 is new statuses, 1 is saved
        // statuses, which is what currentPage indexes.
        pagerAdapter.addFragment(StatusFragment.newInstance(), getString(R.string.new_satus));
        pagerAdapter.addFragment(SavedStatusesFragment.newInstance(), getString(R.string.saved_satatus));

        // Each call adds another listener to the same pager. All of them write the same position,
        // so the extra ones only repeat the write.
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }
        });

        // initialize viewpager
        vp.setAdapter(pagerAdapter);
        // Creates one tab per adapter page, titled with the names given to addFragment, and keeps
        // tab and page selection in step.
        tabLayout.setupWithViewPager(vp);
    }

    // ----------------------------------------------------------
    // BANNER AD
    // ----------------------------------------------------------
    private void loadBannerAd() {

        // Called only for non-premium users. The AdView goes into the container before loading,
        // and its size is set before loadAd, which the ads library requires.
        FrameLayout adContainer = findViewById(R.id.adContainerView);

        // Initialize new AdView
        bannerAdView = new AdView(getApplicationContext());

        String adId = getString(R.string.admob_banner_id);

        // Set ad unit ID
        bannerAdView.setAdUnitId(adId);

        // Add AdView to container before loading
        adContainer.addView(bannerAdView);

        // Build Ad request
        AdRequest adRequest = new AdRequest.Builder().build();

        // Set adaptive size
        bannerAdView.setAdSize(getAdSize());

        // Load ad
        bannerAdView.loadAd(adRequest);
    }

    /**
     * Adaptive banner size
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts pixels to dp for the adaptive size. Example: 1080 px at density 2.75 gives
        // 392.7, truncated to 392 dp.
        int adWidth = (int) (widthPixels / density);

        // Return adaptive banner size
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    // ----------------------------------------------------------
    // DRAWER INIT
    // ----------------------------------------------------------
    private void initDrawerAds() {
        // Shows the drawer panel and makes each of its two entries open a fixed URI through an
        // ACTION_VIEW intent.
        drawerAdsView.setVisibility(View.VISIBLE);

        findViewById(R.id.whatsweb_ad).setOnClickListener(view ->
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=com.demo.app")))
        );

        findViewById(R.id.status_ad).setOnClickListener(view ->
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=com.test.app")))
        );
    }

    // ----------------------------------------------------------
    // NAV MENU
    // ----------------------------------------------------------
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each of the four variant branches runs the same steps: store and save the variant,
        // rebuild the pager, close the drawer, restart auto-save if it is on, and then ask both ad
        // helpers for an interstitial. The variant is saved before the rebuild, so anything
        // reading AppSettings as the new fragments start finds the new choice.
        int id = item.getItemId();

        if (id == R.id.nav_wa) {
            settings.setSelectedApp(AppVariant.WA);
            AppSettings.getInstance(getApplicationContext()).saveSettings(settings);
            setupViewPager();
            drawerLayout.closeDrawer(Gravity.START);
            if (settings.isAutoSaveEnabled()) {
                AutoSaveService.start(this);
            }
                // The callback's onClosed is empty, so nothing waits for the ad to close; the next
                // call runs at once.
                UnityAdsManager.getInstance().showInterstitial(this, new UnityAdsManager.AdCallback() {
                                    @Override
                                    public void onClosed() {
                                        //continue app
                                    }
                                });
            AdsHelper.showInterstitialIfReady(getApplicationContext());
            return true;
        } else if (id == R.id.nav_wb) {
            settings.setSelectedApp(AppVariant.WB);
            AppSettings.getInstance(getApplicationContext()).saveSettings(settings);
            setupViewPager();
            drawerLayout.closeDrawer(Gravity.START);
            if (settings.isAutoSaveEnabled()) {
                AutoSaveService.start(this);
            }
                UnityAdsManager.getInstance().showInterstitial(this, new UnityAdsManager.AdCallback() {
                                    @Override
                                    public void onClosed() {
                                        //continue app
                                    }
                                });
            AdsHelper.showInterstitialIfReady(getApplicationContext());
            return true;
        } else if (id == R.id.nav_gb) {
            settings.setSelectedApp(AppVariant.GB);
            AppSettings.getInstance(getApplicationContext()).saveSettings(settings);
            setupViewPager();
            drawerLayout.closeDrawer(Gravity.START);
            if (settings.isAutoSaveEnabled()) {
                AutoSaveService.start(this);
            }
                UnityAdsManager.getInstance().showInterstitial(this, new UnityAdsManager.AdCallback() {
                                    @Override
                                    public void onClosed() {
                                        //continue app
                                    }
                                });
            AdsHelper.showInterstitialIfReady(getApplicationContext());
            return true;
        } else if (id == R.id.nav_fm) {
            settings.setSelectedApp(AppVariant.FM);
            AppSettings.getInstance(getApplicationContext()).saveSettings(settings);
            setupViewPager();
            drawerLayout.closeDrawer(Gravity.START);
            if (settings.isAutoSaveEnabled()) {
                AutoSaveService.start(this);
            }
                UnityAdsManager.getInstance().showInterstitial(this, new UnityAdsManager.AdCallback() {
                                    @Override
                                    public void onClosed() {
                                        //continue app
                                    }
                                });
            AdsHelper.showInterstitialIfReady(getApplicationContext());
            return true;
        } else {drawerLayout.closeDrawer(Gravity.START); return false;}
    }
    
    /**
     * Request 20 with RESULT_OK reloads settings. If the user is now premium, the activity
     * restarts so onCreate runs again without ads. Request 100 counts a rating prompt whatever the
     * result code. Once incrementRatingPrompt returns 2 or more, the rating is marked shown with
     * the current time, saved and the activity restarts. Example: the first return yields 1 and
     * nothing happens; the second yields 2 and triggers the restart.
     */
    @Override
    public void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        if ((req == 20) && res == RESULT_OK) {
            settings = AppSettings.getInstance(getApplicationContext()).getSettings();
            if (settings.isPremium()) {
                startActivity(new Intent(MainActivity.this, MainActivity.class));
                // A zero animation makes the finish-and-restart swap look like one screen.
                overridePendingTransition(0, 0);
                finish();
            }
        }

        if (req == 100) {
            int totalShown = settings.incrementRatingPrompt();
            if (totalShown >= 2) {
                settings.setRatingShown(true);
                settings.setLastRatingTime(System.currentTimeMillis());
                AppSettings.getInstance(getApplicationContext()).saveSettings(settings);
                startActivity(new Intent(MainActivity.this, MainActivity.class));
                overridePendingTransition(0, 0);
                finish();
            }
        }
    }


    /**
     * filterMode is a static field of StatusFiles, so the choice is shared process-wide; onCreate
     * puts it back to 11. An unknown item still returns true, which consumes the click without
     * changing anything.
     */
    public boolean onStatusFilterSelected(TextView title, MenuItem item) {
        if (item.getItemId() == R.id.action_all) {
            StatusFiles.filterMode = 11;
            title.setText(R.string.all_status);
            setupViewPager();
            return true;
            } 
        else if (item.getItemId() == R.id.action_images) {
            title.setText(R.string.images);
            StatusFiles.filterMode = StatusFiles.MODE_IMAGE;
            setupViewPager();
            return true;
            }  
        else if (item.getItemId() == R.id.action_videos) {
            title.setText(R.string.videos);
            StatusFiles.filterMode = StatusFiles.MODE_VIDEO;
            setupViewPager();
            return true;
            } else { return true; }
    }
    
    @Override
    public void onBackPressed() {

        // Back presses are handled in order: an open drawer closes first, then the current
        // fragment may handle the press, then the exit dialog, and only then does the activity
        // finish.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            return;
        }

        Fragment current = pagerAdapter.getItem(currentPage);

        // A fragment that implements BackPressHandler and reports true swallows the back press
        // entirely.
        if (
                (current instanceof BackPressHandler) && ((BackPressHandler) current).handleBackPress()
        ) {
            return;
        }
        
        // isExitDialogEnabled returns a Boolean that may be null. The null check prevents an
        // unboxing exception and treats null as disabled.
        if (settings.isExitDialogEnabled() != null && settings.isExitDialogEnabled()) {
            Dialog exitDialog = new ExitDialog(MainActivity.this);
            // A dismiss listener fires on any dismissal, including a cancel, so closing the dialog
            // in any way ends the activity. On this path the banner is left to onDestroy.
            exitDialog.setOnDismissListener(dialogInterface -> finish());
            exitDialog.show();
            return;
        }       
        if (bannerAdView != null) {
            bannerAdView.destroy();
            bannerAdView = null;
        }

        // Without the exit dialog the activity finishes straight away; with it, the dialog's
        // dismiss listener finishes it.
        finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Passes null instead of savedInstanceState, so no saved fragment state is restored, and
        // the layout's pager saves no view state. setupViewPager rebuilds everything from scratch.
        super.onCreate(null);

        // The theme must be chosen before setContentView, or the inflated layout would not use it.
        settings = AppSettings.getInstance(getApplicationContext()).getSettings();
        if (settings.isDarkMode()) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.LightTheme);
        }
        setContentView(R.layout.status_activity_main);

        drawerLayout = findViewById(R.id.drawer_layout);
        drawerAdsView = findViewById(R.id.drawer_ads);

        View menuView = findViewById(R.id.menu);
        // The filter goes back to this value on every creation, including the restarts done from
        // onActivityResult.
        StatusFiles.filterMode = 11;
        NavigationView nav = findViewById(R.id.nav_view);
        nav.setNavigationItemSelectedListener(this);
        

        createChannels();

        menuView.setOnClickListener(v -> drawerLayout.openDrawer(Gravity.START));
        
        // Resource ids are never 0, so 0 here means the stored variant matched none of the four,
        // and no item is checked.
        int checkId = 0;
        if(settings.getSelectedApp()==AppVariant.WA){
            checkId = R.id.nav_wa;
        } else if(settings.getSelectedApp()==AppVariant.WB){
            checkId = R.id.nav_wb;
        } else if(settings.getSelectedApp()==AppVariant.GB){
            checkId = R.id.nav_gb;
        } else if(settings.getSelectedApp()==AppVariant.FM){
            checkId = R.id.nav_fm;
        } 
        
        if (checkId != 0){
            nav.setCheckedItem(checkId);
        }

        if (!settings.isPremium()) {
            initDrawerAds();
        } else {
            // Hides the item by its position in the menu, so reordering the menu changes which
            // item disappears.
            nav.getMenu().getItem(5).setVisible(false);
            drawerAdsView.setVisibility(View.GONE);
        }

        
        
        findViewById(R.id.menu_help).setOnClickListener(v -> {
            new FeedbackDialog(this).show();
        });
        findViewById(R.id.menu_config).setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this, ConfigActivity.class));
        });

        // Runs after settings are loaded and filterMode is reset, so the first fragments are built
        // from that state.
        setupViewPager();

        if (!settings.isPremium()) {
            loadBannerAd();
            loadNativeAds();
        }
        // Auto-save is started on every creation while enabled. A variant change in the drawer
        // starts it again.
        if (settings.isAutoSaveEnabled()) {
            AutoSaveService.start(this);
        }

        maybeShowRating();
        
        // title click
        TextView title = findViewById(R.id.title);

        // Create popup
        PopupMenu popup = new PopupMenu(this, title, Gravity.TOP);
        // The popup is built once per creation and shown on each title tap. Its items go to
        // onStatusFilterSelected together with the title view.
        popup.getMenuInflater().inflate(R.menu.menu_status_filter, popup.getMenu());

        popup.setOnMenuItemClickListener(item -> {
                return onStatusFilterSelected(title, item);
        });

        // showing popup on text click
        title.setOnClickListener(v -> popup.show());
    }

    @Override
    public void onDestroy() {
        // Detaches the banner from its container and destroys it before super.onDestroy. The
        // native ad is released through AdsHelper whether or not one was loaded here.
        AdsHelper.destroyNativeAd();
        if (bannerAdView != null) {
            bannerAdView.setAdListener(null);
            ((ViewGroup) findViewById(R.id.adContainerView)).removeAllViews();
            bannerAdView.destroy();
            bannerAdView = null;
        }
        super.onDestroy();
    }
    
    @Override
    public void onResume() {
        // Later handlers use the stored state instead of the copy loaded at creation. The theme,
        // however, is applied only in onCreate, so a dark-mode change shows only after the
        // activity is recreated.
        super.onResume();
        // Reload settings
        settings = AppSettings.getInstance(getApplicationContext()).getSettings();
    }
}
