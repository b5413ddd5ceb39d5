/*
 * Lists the files of one cleaner category in a vertical RecyclerView. loadMedia starts a
 * FileScanTask, and its reportFinished either fills the adapter or reveals the empty view. Sticky
 * LongHolder events over EventBus switch selection mode on and off, and selection mode decides
 * whether the share and delete menu exists. Deleting is a round trip: the menu opens the
 * confirmation screen, and its local broadcast comes back to listenerReceiver, which does the
 * actual delete.
 */
package com.talmerex.whatsalltools.PG_WhatsCleaner.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talmerex.whatsalltools.R;
import com.talmerex.whatsalltools.callbacks.CleanerCallback;
import com.talmerex.whatsalltools.media.FileScanTask;
import com.talmerex.whatsalltools.media.LongHolder;
import com.talmerex.whatsalltools.media.gallery.GalleryAdapter;
import com.talmerex.whatsalltools.media2.MediaFileUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows one list category ("name" extra: Voice, Database, ProfilePic or WallPaper, scanned with
 * codes 4, 6, 8 and 9) in a single list. Selection, share and delete work as in FileDisplayGrid;
 * delete is confirmed in ChatMessageDeleteActivity with "clean_display_single".
 */
public class FileDisplaySingle extends BaseProgressActivity implements CleanerCallback, GalleryAdapter.OnGalleryItemClickListener {

    private String category;
    private GalleryAdapter adapter;
    private TextView emptyView;
    /**
     * True while the user is picking files; it drives onCreateOptionsMenu and the back key, and
     * only onEvent and onBackPressed change it.
     */
    private boolean selectionMode = false;

    /**
     * Receives the confirmation from ChatMessageDeleteActivity; only "clean_display_single" is
     * handled, and it deletes the selected files.
     */
    public BroadcastReceiver listenerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String listenerEvent = intent.getStringExtra("listenerEvent");
            // Broadcasts without a listenerEvent extra are ignored, and other events on the same
            // action match no case.
            if (listenerEvent != null) {
                switch (listenerEvent) {
                    case "clean_display_single":
                        // The adapter's current selection is what gets deleted, so it must not be
                        // cleared between opening the confirmation and the arrival of this
                        // broadcast.
                        adapter.deleteSelectedFromStorage();
                        break;
                }
            }
        }
    };

    /**
     * Scan codes for the list categories: Voice 4, Database 6, ProfilePic 8 and WallPaper 9.
     */
    private void loadMedia() {
        switch (category) {
            case "Voice":
                new FileScanTask(this).start(4);
                break;
            case "Database":
                new FileScanTask(this).start(6);
                break;
            case "ProfilePic":
                new FileScanTask(this).start(8);
                break;
            case "WallPaper":
                new FileScanTask(this).start(9);
                break;
            // Any other category starts no scan and returns before showProgress, so the screen
            // stays blank without the empty view.
            default:
                return;
        }
        // The progress shown here is dismissed in reportFinished.
        showProgress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cleaner_activity_file_display_single);
        category = getIntent().getStringExtra("name");

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title is the category plus "s", so "Voice" becomes "Voices".
        toolbar.setTitle(category + "s");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        emptyView = findViewById(R.id.noCreation);
        RecyclerView recyclerView = findViewById(R.id.recycler_View);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GalleryAdapter(this, this);
        recyclerView.setAdapter(adapter);

        // Registered before the scan starts and kept until onDestroy, so a confirmation that
        // arrives while this screen is stopped is still handled.
        LocalBroadcastManager.getInstance(this).registerReceiver(listenerReceiver, new IntentFilter("custom-event-name"));
        loadMedia();
    }

    @Override
    public void reportProgress(int scanType, int fileCount, long totalSize) {
    }

    @Override
    public void reportFinished(ArrayList<File> files, int scanType, String formattedSize) {
        dismissProgress();
        // An empty result leaves the adapter untouched and only reveals the empty view.
        if (files.size() > 0) {
            adapter.setData(files, category);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void reportDone(int scanType) {
    }

    @Override
    public void onFileClicked(File file) {
        MediaFileUtils.openFile(file.getPath(), this);
    }

    /**
     * 9999 (posted by a long-press in the adapter) enters selection mode; 8888 (posted after a
     * delete) leaves it and clears the selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED, sticky = true)
    public void onEvent(LongHolder longHolder) {
        // The value is replaced with 100 because the event is sticky: when onStart registers
        // again, the event would otherwise be delivered a second time and reopen selection mode.
        if (longHolder.getValue() == 9999) {
            selectionMode = true;
            invalidateOptionsMenu();
            longHolder.setValue(100L);
        } else if (longHolder.getValue() == 8888) {
            selectionMode = false;
            invalidateOptionsMenu();
            adapter.clearSelection();
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only leaves selection mode; the next one closes the screen.
        if (selectionMode) {
            selectionMode = false;
            invalidateOptionsMenu();
            adapter.clearSelection();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Outside selection mode the menu has no items, so share and delete can be reached only
        // with a selection.
        if (selectionMode) {
            getMenuInflater().inflate(R.menu.cleaner_whats_cleaner_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.share) {
            adapter.shareSelectedFiles();
        } else if (id == R.id.delete) {
            Intent i = new Intent(this, ChatMessageDeleteActivity.class);
            i.putExtra("file_type", "clean_display_single");
            // Sends the selected count together with the event name that comes back in the
            // broadcast.
            i.putExtra("count", adapter.getSelectedCount());
            startActivity(i);
        } else if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus delivers only while the screen is started; sticky events posted in the meantime
        // arrive on the next register.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(listenerReceiver);
    }
}
