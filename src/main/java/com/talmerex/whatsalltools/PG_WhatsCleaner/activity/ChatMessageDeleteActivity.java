/*
 * Shows a yes/cancel prompt for deleting items, with the wording chosen by the "file_type" intent
 * extra. Confirming sends an in-process broadcast with action "custom-event-name", which carries
 * that same file type as "listenerEvent", and then closes the screen. The screen that asked for
 * the deletion does the delete in its own receiver, for example the one in FileDisplayGrid.
 * Cancelling just closes the screen. A banner ad loads when the screen opens, and its container is
 * shown only once an ad arrives.
 */
package com.talmerex.whatsalltools.PG_WhatsCleaner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.talmerex.whatsalltools.R;

public class ChatMessageDeleteActivity extends AppCompatActivity {

    TextView messageText;
    RelativeLayout deleteLayout;
    RelativeLayout cancelLayout;
    /**
     * Read once in initViews. The prompt switch and the delete click handler both use it, so the
     * two switches must agree on the spelling of each value.
     */
    private String fileType;
    public RelativeLayout bannerLayout;
    public AdView adView;
    /**
     * Filled from the "count" extra only for the multi-selection file types. Its only use is
     * building the prompt text.
     */
    private int count;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cleaner_activity_chat_message_delete);
        initViews();
    }

    private void initViews() {
        bannerLayout = findViewById(R.id.bannerlayout);
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The listener is attached just after the request starts. Only onAdLoaded does anything,
        // and it makes the banner container visible; nothing here hides it again.
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }
        });
        messageText = findViewById(R.id.tv_chat_message_delete);
        deleteLayout = findViewById(R.id.chat_message_yes_delete);
        cancelLayout = findViewById(R.id.chat_message_cancel);
        fileType = getIntent().getStringExtra("file_type");
        String userName;
        // Each case sets the prompt only. Values are case-sensitive, so "videoactivity" and
        // "videoActivity" take different branches.
        switch (fileType) {
            case "clean_image_preview":
                messageText.setText(getResources().getString(R.string.photo_delete_msg));
               break;
            case "videoactivity":
            case "clean_video_preview":
                messageText.setText(getResources().getString(R.string.video_delete_msg));
                break;
            // These two values get the generic prompt followed by the "permanently" text. The
            // delete handler below has no case for either, so confirming them only closes the
            // screen without a broadcast.
            case "videoActivity":
            case "preview":
                userName = getIntent().getStringExtra("username");
                messageText.setText(getResources().getString(R.string.chat_item_deleteprompt_msg) + " " + getResources().getString(R.string.permanently));
                break;
            case "cleaner_whatsapp":
                messageText.setText(getResources().getString(R.string.permanently_delete));
                break;
            case "conversation":
                // If the caller left out "count", this falls back to 0. The prompt then reads as
                // the generic message, then 0, then the selected-item label.
                count = getIntent().getIntExtra("count", 0);
                String s = getResources().getString(R.string.chat_item_deleteprompt_msg);
                // The text is built by concatenation. With count 3 it becomes the prompt text, a
                // space, 3, a space, and the selected-item label.
                messageText.setText(s + " " + count + " " + getResources().getString(R.string.selected_item));
                break;
            case "clean_display_single":
                count = getIntent().getIntExtra("count", 0);
                String selected_item = getResources().getString(R.string.chat_item_deleteprompt_msg);
                messageText.setText(selected_item + " " + count + " " + getResources().getString(R.string.selected_item));
                break;
            case "clean_display_grid":
                count = getIntent().getIntExtra("count", 0);
                String selected = getResources().getString(R.string.chat_item_deleteprompt_msg);
                messageText.setText(selected + " " + count + " " + getResources().getString(R.string.selected_item));
                break;
            case "conversation_page":
                count = getIntent().getIntExtra("count", 0);
                // Here the count is passed as a format argument into the string resource, not
                // appended, so where it appears depends on that resource.
                messageText.setText(getResources().getString(R.string.delete_selected_chats, count));
                break;
            case "mediafragment":
                count = getIntent().getIntExtra("count", 0);
                messageText.setText(getResources().getString(R.string.delete_selected_files, count));
                break;
        }
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each listed value is sent back unchanged as the broadcast event before the
                // screen finishes. Any other value reaches the default branch and closes the
                // screen without notifying anyone.
                switch (fileType) {
                    case "imagepreview":
                        broadcastEvent(ChatMessageDeleteActivity.this, "imagepreview");
                        finish();
                        break;
                    case "videoactivity":
                        broadcastEvent(ChatMessageDeleteActivity.this, "videoactivity");
                        finish();
                        break;
                    case "cleaner_whatsapp":
                        broadcastEvent(ChatMessageDeleteActivity.this, "cleaner_whatsapp");
                        finish();
                        break;
                    case "clean_image_preview":
                        broadcastEvent(ChatMessageDeleteActivity.this, "clean_image_preview");
                        finish();
                        break;
                    case "clean_video_preview":
                        broadcastEvent(ChatMessageDeleteActivity.this, "clean_video_preview");
                        finish();
                        break;
                    case "gallerystorycase":
                        broadcastEvent(ChatMessageDeleteActivity.this, "gallerystorycase");
                        finish();
                        break;
                    case "conversation":
                        broadcastEvent(ChatMessageDeleteActivity.this, "conversation");
                        finish();
                        break;
                    case "clean_display_single":
                        broadcastEvent(ChatMessageDeleteActivity.this, "clean_display_single");
                        finish();
                        break;
                    case "clean_display_grid":
                        broadcastEvent(ChatMessageDeleteActivity.this, "clean_display_grid");
                        finish();
                        break;
                    case "conversation_page":
                        broadcastEvent(ChatMessageDeleteActivity.this, "conversation_page");
                        finish();
                        break;
                    case "mediafragment":
                        broadcastEvent(ChatMessageDeleteActivity.this, "mediafragment");
                        finish();
                        break;
                    default:
                        finish();
                        break;
                }
            }
        });
        // Cancel sends no broadcast, so no receiver is told to delete anything.
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    @Override
    public void onDestroy()
    {
        // The AdView comes from the layout, so it is never null here. It is released before the
        // activity itself is torn down.
        adView.destroy();
        super.onDestroy();
    }
    /**
     * LocalBroadcastManager delivers only inside this app's process, to receivers registered for
     * "custom-event-name". sendBroadcast queues the intent for the main thread, so the finish()
     * that follows does not stop delivery.
     */
    private void broadcastEvent(Context context, String listenerEvent)
    {
        Intent intent = new Intent("custom-event-name");
        intent.putExtra("listenerEvent", listenerEvent);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
