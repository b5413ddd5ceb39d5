/*
 * Shows a single image file full screen, with a button for deleting it. The path from the extra is
 * kept in imageFile for the life of the screen. The button only opens the confirmation screen. The
 * file is removed when that screen's answer arrives through the receiver, which is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.talmerex.whatsalltools.PG_WhatsCleaner.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.talmerex.whatsalltools.R;
import com.talmerex.whatsalltools.media.LongHolder;
import com.talmerex.whatsalltools.media.MediaStoreHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Shows one image from the "fileuri" extra (a file path). Delete is confirmed in
 * ChatMessageDeleteActivity, which sends back the "clean_image_preview" broadcast handled below.
 */
public class ImagePreview extends BaseProgressActivity {

    /**
     * Set once in onCreate; the receiver deletes exactly this file.
     */
    private File imageFile;

    /**
     * Receives the local "custom-event-name" broadcasts. Only "clean_image_preview" is handled: it
     * removes the media store entry and the file, posts LongHolder(9001L) so the gallery reloads,
     * and closes the screen.
     */
    public BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String event = intent.getStringExtra("listenerEvent");
            // Broadcasts without a listenerEvent are dropped, and unknown events do nothing.
            if (event == null) {
                return;
            }
            switch (event) {
                case "clean_image_preview":
                    // The media store entry is removed as well as the file, so gallery queries
                    // stop listing an image that is gone.
                    MediaStoreHelper.deleteFromMediaStore(getContentResolver(), imageFile);
                    imageFile.delete();
                    // Posted sticky so that a gallery screen that registers later still receives
                    // the reload signal.
                    EventBus.getDefault().postSticky(new LongHolder(9001L));
                    Toast.makeText(ImagePreview.this, "Image deleted", Toast.LENGTH_SHORT).show();
                    // The screen closes because its image no longer exists.
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cleaner_activity_image_preview);
        imageFile = new File(getIntent().getStringExtra("fileuri"));

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(imageFile.getName());
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Glide loads the file off the main thread and scales it into the view.
        Glide.with(this).load(imageFile).into((ImageView) findViewById(R.id.image));

        Button deleteButton = findViewById(R.id.delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ImagePreview.this, ChatMessageDeleteActivity.class);
                intent.putExtra("file_type", "clean_image_preview");
                // No count extra is sent, since exactly one file is involved.
                startActivity(intent);
            }
        });
        // Registered for the whole lifetime, not only while visible, because the confirmation
        // arrives while ChatMessageDeleteActivity covers this screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(eventReceiver, new IntentFilter("custom-event-name"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(eventReceiver);
    }
}
