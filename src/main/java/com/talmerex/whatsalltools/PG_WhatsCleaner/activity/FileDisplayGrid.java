/*
 * Shows the files of one media category, given by the "name" extra, in two tabs: "Sent" and
 * "Received". Each tab is a gallery fragment with its own adapter. Selection mode is driven by
 * sticky EventBus LongHolder codes (9999 enters it, 8888 leaves it, 9001 leaves it and reloads),
 * and while it is on, the options menu offers share and delete. Delete opens
 * ChatMessageDeleteActivity with "clean_display_grid". Its confirmation broadcast returns to
 * listenerReceiver, which tells the current tab's adapter to delete the selected files. An
 * adaptive banner ad is loaded after the first layout pass. EventBus is subscribed from onStart to
 * onStop, while the local receiver lives from onCreate to onDestroy.
 */
package com.talmerex.whatsalltools.PG_WhatsCleaner.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.tabs.TabLayout;
import com.talmerex.whatsalltools.PG_StatusSaver.adapter.TabPagerAdapter;
import com.talmerex.whatsalltools.R;
import com.talmerex.whatsalltools.media.LongHolder;
import com.talmerex.whatsalltools.media.StickyCleanerEvent;
import com.talmerex.whatsalltools.gallery.fragment.MediaGalleryAltFragment;
import com.talmerex.whatsalltools.gallery.fragment.MediaGalleryFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileDisplayGrid extends BaseProgressActivity
{

    /**
     * Taken from the "name" extra. It goes to both fragments' factory methods and sets the toolbar
     * title.
     */
    private String category;
    public TabPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    private TabLayout tabLayout;
    public AdView adView;
    private FrameLayout adContainer;

    /**
     * Reacts only to "clean_display_grid". Other events on the shared "custom-event-name" action
     * are ignored, as are intents with no "listenerEvent" extra.
     */
    public BroadcastReceiver listenerReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String listenerEvent = intent.getStringExtra("listenerEvent");
            if (listenerEvent != null)
            {
                switch (listenerEvent) {
                    case "clean_display_grid":
                        // instantiateItem gives the fragment the pager shows at that position
                        // (after a rotation, the one restored): 0 is MediaGalleryAltFragment and 1
                        // is MediaGalleryFragment.
                        Fragment myFragment = (Fragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
                        if (myFragment instanceof MediaGalleryAltFragment) {
                            MediaGalleryAltFragment fragment = (MediaGalleryAltFragment) myFragment;
                            fragment.adapter.deleteSelectedFiles();
                        } else if (myFragment instanceof MediaGalleryFragment) {
                            MediaGalleryFragment fragment = (MediaGalleryFragment) myFragment;
                            fragment.adapter.deleteSelectedFiles();
                        }
                        break;
                }
            }
        }
    };

    /**
     * Tab order fixes the position-to-fragment mapping that every instantiateItem lookup in this
     * class relies on. Pages 0 and 1 both fall within the offscreen limit of 2, so both fragments
     * stay alive while the user switches tabs.
     */
    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(MediaGalleryAltFragment.newInstance(category), "Sent");
        pagerAdapter.addFragment(MediaGalleryFragment.newInstance(category), "Received");
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
    }
    /**
     * Converts the container's pixel width to density-independent units, because the adaptive
     * banner API expects dp. For example, 1080 px at density 2.75 gives 392.7, which is truncated
     * to 392.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();
        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * Registered in onCreate and removed in onDestroy, so it still hears the confirmation while
     * ChatMessageDeleteActivity covers this screen and this activity is stopped.
     */
    private void registerEventReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(listenerReceiver, new IntentFilter("custom-event-name"));
    }

    /**
     * In selection mode, Back does not leave the screen. It turns selection off, rebuilds the menu
     * so the share and delete items go away, and clears the selection in the visible tab only.
     */
    @Override
    public void onBackPressed()
    {
        if(selectionMode) {
            selectionMode = false;
            invalidateOptionsMenu();
            Fragment myFragment = (Fragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
            Log.d("FileDisplaySingle", "Test onBackPressed///" + myFragment);
            if (myFragment instanceof MediaGalleryAltFragment) {
                MediaGalleryAltFragment fragment = (MediaGalleryAltFragment) myFragment;
                fragment.adapter.clearSelection();
            } else if (myFragment instanceof MediaGalleryFragment) {
                MediaGalleryFragment fragment = (MediaGalleryFragment) myFragment;
                fragment.adapter.clearSelection();
            }
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cleaner_activity_main_viewpager);
        // The completion callback is empty, so ad loading does not wait for initialization to
        // finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener()
        {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        RequestConfiguration configuration = new RequestConfiguration.Builder().build();
        MobileAds.setRequestConfiguration(configuration);
        adContainer = findViewById(R.id.ad_view_container);
        // Posting defers loadBannerAd until after the first layout, so adContainer.getWidth() in
        // getAdSize usually returns the real width instead of 0.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadBannerAd();
            }
        });

        // Everything that builds the toolbar, pager and tabs, plus the receiver registration,
        // happens only inside this block.
        if (getIntent() != null) {
            category = getIntent().getStringExtra("name");
            final Toolbar toolbar = findViewById(R.id.toolbar);
            // Two categories get fixed titles. Any other category is pluralised by adding "s", so
            // "Image" becomes "Images".
            if (category.equalsIgnoreCase("Doc")) {
                toolbar.setTitle("Documents");
            } else if (category.equalsIgnoreCase("Gif")) {
                toolbar.setTitle("GIFs");
            } else {
                toolbar.setTitle(category + "s");
            }
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            viewPager = findViewById(R.id.viewpager);
            setupViewPager(viewPager);
            tabLayout = findViewById(R.id.tabs);
            // Starts on the "Sent" tab.
            viewPager.setCurrentItem(0);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
                @Override
                public void onPageScrollStateChanged(int i) {
                }
                @Override
                public void onPageSelected(int i) {
                }
            });
            // The tab labels come from the titles passed to addFragment, so they read "Sent" and
            // "Received".
            tabLayout.setupWithViewPager(viewPager);
            registerEventReceiver();
        }
    }

    /**
     * load adaptive banner ad on this activity
     */
    private void loadBannerAd()
    {
        // Create a new ad view.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_id));

        // Replace ad container with new ad view.
        adContainer.removeAllViews();
        adContainer.addView(adView);

        // Get an ad request with customized ad size.
        AdSize adSize = getAdSize();

        // Start loading the ad.
        adView.setAdSize(adSize);
        AdRequest adRequest =
                new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // As with the other banner, the listener is set after loadAd, and only a successful load
        // makes the container visible.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                // Code to be executed when an ad request fails.
            }
        });
    }
    /**
     * The menu is inflated only in selection mode. Each invalidateOptionsMenu call rebuilds it, so
     * share and delete appear or vanish as selectionMode changes. Returning true shows an empty
     * menu otherwise.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        if(selectionMode) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.cleaner_whats_cleaner_menu, menu);
        }
        return true;
    }

    @Override
    public void onDestroy()
    {
        // adView is created only by the posted loadBannerAd, so it can still be null if the
        // activity is destroyed before that runnable runs.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(listenerReceiver);
    }

    /**
     * The event is sticky, so the most recently posted LongHolder is delivered again every time
     * onStart registers this subscriber.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED,sticky = true)
    public void onEvent(LongHolder longHolder)
    {
        System.out.println("in here onevent second 001 " + longHolder.getValue());
        Log.d("FileDisplayGrid","Test onEventcheckk..." + longHolder.getValue());
        // 9999 enters selection mode. The held value is then changed to 100, and because the
        // sticky event is this same object, a later re-registration in onStart matches none of the
        // codes and does not re-enter selection mode.
        if(longHolder.getValue() == 9999) {
            System.out.println("in here onevent second 002 " + longHolder.getValue());
            selectionMode = true;
            invalidateOptionsMenu();
            longHolder.setValue(100L);
        }else if(longHolder.getValue() == 8888) {
            System.out.println("in here onevent second 003 " + longHolder.getValue());
            selectionMode = false;
            invalidateOptionsMenu();
            Fragment myFragment = (Fragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
            if (myFragment instanceof MediaGalleryAltFragment) {
                System.out.println("in here onevent second 004 " + longHolder.getValue());
                MediaGalleryAltFragment fragment = (MediaGalleryAltFragment) myFragment;
                fragment.adapter.clearSelection();
            } else if (myFragment instanceof MediaGalleryFragment) {
                System.out.println("in here onevent second 005 " + longHolder.getValue());
                MediaGalleryFragment fragment = (MediaGalleryFragment) myFragment;
                fragment.adapter.clearSelection();
            }
            System.out.println("in here onevent second 006 " + longHolder.getValue());
        } else if(longHolder.getValue() == 9001) {
            EventBus.getDefault().postSticky(new LongHolder(8888L));
            Fragment myFragment = (Fragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
            if (myFragment instanceof MediaGalleryAltFragment) {
                MediaGalleryAltFragment fragment = (MediaGalleryAltFragment) myFragment;
                fragment.loadMedia();
            } else if (myFragment instanceof MediaGalleryFragment) {
                MediaGalleryFragment fragment = (MediaGalleryFragment) myFragment;
                fragment.loadMedia();
            }
        }
    }

    /**
     * Read by onCreateOptionsMenu and onBackPressed. Only onEvent and onBackPressed change it.
     */
    private boolean selectionMode = false;


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
            int id = item.getItemId();
            // The visible fragment is looked up for every menu item, including Home, before the
            // item id is checked.
            Fragment myFragment = (Fragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
            if (id == R.id.share) {
                if (myFragment instanceof MediaGalleryAltFragment) {
                    MediaGalleryAltFragment fragment = (MediaGalleryAltFragment) myFragment;
                    fragment.adapter.shareSelectedFiles();
                } else if (myFragment instanceof MediaGalleryFragment) {
                    MediaGalleryFragment fragment = (MediaGalleryFragment) myFragment;
                    fragment.adapter.shareSelectedFiles();
                }
            }

        if (id == R.id.delete)
        {
            // The selected count travels as "count" so the confirmation prompt can show it. If the
            // current fragment is neither gallery type, no count is sent and the prompt shows 0.
            Intent i = new Intent(this, ChatMessageDeleteActivity.class);
            i.putExtra("file_type", "clean_display_grid");
            if (myFragment instanceof MediaGalleryAltFragment) {
                i.putExtra("count", ((MediaGalleryAltFragment) myFragment).adapter.getSelectedCount());
            } else if (myFragment instanceof MediaGalleryFragment) {
                i.putExtra("count", ((MediaGalleryFragment) myFragment).adapter.getSelectedCount());
            }
            startActivity(i);
        }
        if (id == android.R.id.home)
        {
            finish();
        }
        // Every branch, including after finish() for Home, falls through to the superclass result.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registering here replays the last sticky LongHolder into onEvent right away.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Removing the StickyCleanerEvent stops it from being delivered to the next subscriber
        // that registers.
        StickyCleanerEvent stickyEvent = EventBus.getDefault().getStickyEvent(StickyCleanerEvent.class);
        if(stickyEvent != null) {
            // Better check that an event was actually posted before
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
    }
}
