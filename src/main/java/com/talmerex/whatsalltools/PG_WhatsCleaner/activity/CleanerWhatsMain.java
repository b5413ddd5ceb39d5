/*
 * Shows a cleaner screen that collects files in nine categories through FileScanTask, shows a
 * count and size for each category, and deletes the categories the user picks. restartScan starts
 * fourteen scans whose ids map onto the nine categories: ids 10 to 14 feed the same categories as
 * 7, 2, 1, 3 and 5. Each scan reports running counts through reportProgress, its file list through
 * reportFinished and its completion through reportDone. A long click on a row enters selection
 * mode, where clicks toggle category ids 1 to 9 in selectedTypes. Deletion runs when a local
 * broadcast carrying "cleaner_whatsapp" arrives; the selected lists go to
 * MediaFileUtils.deleteFiles and a rescan follows. A sticky EventBus LongHolder with value 8888
 * also triggers a rescan.
 */
package com.talmerex.whatsalltools.PG_WhatsCleaner.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.talmerex.whatsalltools.AppHelper;
import com.talmerex.whatsalltools.R;
import com.talmerex.whatsalltools.UnityAdsManager;
import com.talmerex.whatsalltools.media.FileScanTask;
import com.talmerex.whatsalltools.media.LongHolder;
import com.talmerex.whatsalltools.media.PreferenceStore;
import com.talmerex.whatsalltools.media.StickyCleanerEvent;
import com.talmerex.whatsalltools.callbacks.CleanerCallback;
import com.talmerex.whatsalltools.media2.MediaFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity that keeps all scan state for the cleaner screen and receives scan results as the
 * CleanerCallback. It is also the click and long-click listener for the nine category rows. Scan
 * ids 1 to 9 and selection ids use the same numbering. A new category therefore needs matching
 * cases in reportProgress, reportFinished, reportDone, deleteSelectedFiles, onClick and
 * onLongClick.
 */
public class CleanerWhatsMain extends BaseProgressActivity implements CleanerCallback, View.OnClickListener, View.OnLongClickListener {

    /**
     * One list per category, filled by reportFinished and emptied by clearSelection. Every list is
     * created in onCreate, so none is null once the scan starts.
     */
    private ArrayList<File> audioFiles, videoFiles, wallpaperFiles, profilePics, voiceFiles, databaseFiles, documentFiles, gifFiles, imageFiles;
    /**
     * Category ids the user has marked in selection mode, in the order marked: 1 image, 2 video, 3
     * audio, 4 voice, 5 document, 6 database, 7 gif, 8 profile picture, 9 wallpaper.
     * deleteSelectedFiles walks it, and onClick ends selection mode when it becomes empty.
     */
    private ArrayList<Integer> selectedTypes;
    /**
     * This screen's own banner, so a destroyed screen is not kept reachable through it. onDestroy
     * checks it for null before using it.
     */
    public AdView adView;
    /**
     * Holds the running total file count shown at the top. reportProgress reads it, adds the
     * increment and writes it back, and restartScan sets it to 0.
     */
    private PreferenceStore fileCounter;
    /**
     * Receives the banner built in loadBannerAd; only onAdLoaded makes it visible.
     */
    private FrameLayout adContainer;
    /**
     * Per-category spinners. reportDone hides each one when a scan of its category reports done.
     */
    private ProgressBar audioProgress, databaseProgress, documentProgress, gifProgress, imageProgress, profileProgress, videoProgress, voiceProgress, wallpaperProgress;
    /**
     * The nine category rows double as selection toggles: selected rows use R.color.Trans and
     * unselected rows use R.color.background_list. deleteFolderLayout is the bar shown during
     * selection mode, and deleteFileLayout opens the delete screen.
     */
    private RelativeLayout audioLayout, databaseLayout, deleteFileLayout, deleteFolderLayout, documentLayout, gifLayout, imageLayout, profileLayout, videoLayout, voiceLayout, wallpaperLayout;
    /**
     * Per-category summary lines written by reportProgress, either as "<count> files | <size>" or
     * as the no_file string when the count is not positive.
     */
    private TextView audioDetails, databaseDetails, documentDetails, gifDetails, imageDetails, profileDetails, videoDetails, voiceDetails, wallpaperDetails;
    /**
     * totalSizeText and sizeUnitText show the number and unit halves of the formatted totalBytes.
     * totalFilesText shows the stored file count.
     */
    private TextView totalFilesText, totalSizeText, sizeUnitText;
    /**
     * Sum of the sizes reported by every scan since the last restartScan, counting only calls made
     * outside selection mode.
     */
    private long totalBytes = 0;
    /**
     * True from a long click on a row until exitSelectionMode runs. While it is true, row clicks
     * toggle selection instead of opening a screen, and reportProgress skips its per-category
     * updates.
     */
    private boolean inSelectionMode;
    /**
     * Per-category file counts built from the countIncrement values passed to reportProgress.
     * Paired scans, such as 1 and 12 for images, add to the same counter.
     */
    private int audioCount, databaseCount, documentCount, gifCount, imageCount, profileCount, videoCount, voiceCount, wallpaperCount;
    /**
     * Byte sums are kept only for image, video, audio, document and gif.
     */
    private long audioBytes, documentBytes, gifBytes, imageBytes, videoBytes;
    /**
     * Listens for local broadcasts with the action "custom-event-name". It is registered in
     * onCreate and unregistered in onDestroy.
     */
    public BroadcastReceiver refreshReceiver;

    /**
     * The receiver is built here so the field is already set when onCreate registers it.
     */
    public CleanerWhatsMain() {
        this.refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the "listenerEvent" extra is read. An intent without it is ignored, and any
                // value other than "cleaner_whatsapp" matches no case and does nothing.
                String string = intent.getStringExtra("listenerEvent");
                if (string != null) {
                    switch (string) {
                        // This is the same string onClick passes as "file_type" when it opens
                        // ChatMessageDeleteActivity.
                        case "cleaner_whatsapp":
                            deleteSelectedFiles();
                            break;
                    }
                }
            }
        };
        // Counters start at zero here; restartScan sets them to zero again before every scan.
        audioCount = 0;
        audioBytes = 0;
        databaseCount = 0;
        documentCount = 0;
        documentBytes = 0;
        gifBytes = 0;
        gifCount = 0;
        imageCount = 0;
        imageBytes = 0;
        profileCount = 0;
        videoCount = 0;
        videoBytes = 0;
        voiceCount = 0;
        wallpaperCount = 0;
    }

    /**
     * Hides the selection bar and leaves selection mode but does not touch selectedTypes or row
     * colours. onClick calls it only after the last id has been removed, and clearSelection clears
     * the ids and colours itself.
     */
    private void exitSelectionMode() {
        deleteFolderLayout.setVisibility(View.GONE);
        inSelectionMode = false;
    }

    /**
     * Resets the stored count, the selection, the file lists, the counters and the byte sums, then
     * starts a new set of scans. It is called from onCreate, after a deletion and from onEvent.
     */
    private void restartScan() {
        // The stored file count is reset first, because reportProgress adds increments to whatever
        // value is stored.
        fileCounter.setTotalCount(0);
        // Also empties the file lists. Without this, reportFinished would append a second copy of
        // every file on a rescan.
        clearSelection();
        // Counters and byte sums go back to zero so the increments from the new scans are not
        // added onto the previous totals. The displayed texts keep their old values until each
        // category's first reportProgress call arrives.
        videoCount = 0;
        imageCount = 0;
        audioCount = 0;
        voiceCount = 0;
        documentCount = 0;
        databaseCount = 0;
        gifCount = 0;
        profileCount = 0;
        wallpaperCount = 0;
        imageBytes = 0;
        videoBytes = 0;
        audioBytes = 0;
        documentBytes = 0;
        gifBytes = 0;
        totalBytes = 0;

        // Starts fourteen independent scans, one per scan id. Each one reports back through
        // reportProgress, reportFinished and reportDone with its own id, so every id here must
        // have a matching case in those three methods.
        new FileScanTask(this).start(1);
        new FileScanTask(this).start(2);
        new FileScanTask(this).start(3);
        new FileScanTask(this).start(4);
        new FileScanTask(this).start(5);
        new FileScanTask(this).start(6);
        new FileScanTask(this).start(7);
        new FileScanTask(this).start(8);
        new FileScanTask(this).start(9);
        new FileScanTask(this).start(10);
        new FileScanTask(this).start(11);
        new FileScanTask(this).start(12);
        new FileScanTask(this).start(13);
        new FileScanTask(this).start(14);
    }

    /**
     * Computes an anchored adaptive banner size from the width of adContainer in
     * density-independent pixels.
     */
    private AdSize getAdSize() {
        WindowManager windowManager = getWindowManager();
        Display defaultDisplay = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(outMetrics);

        float density = outMetrics.density;

        // Before layout the container's width is 0, so the full screen width in pixels is used
        // instead.
        float adWidthPixels = adContainer.getWidth();

        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Pixels are divided by density and truncated. For example, 1080 pixels at density 2.75
        // gives 392.7, which becomes 392.
        int adWidth = (int) (adWidthPixels / density);
        // The ads library chooses the banner height for the current orientation from this width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void registerReceiver() {
        // Every local broadcast with this action reaches refreshReceiver, which then checks its
        // "listenerEvent" extra.
        LocalBroadcastManager.getInstance(CleanerWhatsMain.this).registerReceiver(this.refreshReceiver, new IntentFilter("custom-event-name"));
    }

    /**
     * Each call builds a new AdView, replaces whatever the container held, and sizes the banner
     * from the container's width. That width dependence is why onCreate runs this method through
     * adContainer.post.
     */
    private void loadBannerAd() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_id));
        adContainer.removeAllViews();
        adContainer.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Only onAdLoaded acts, by showing the container. A failed load leaves the container as it
        // was.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }

            @Override
            public void onAdLoaded() {
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {

            }
        });
    }

    /**
     * Leaves selection mode and also empties every file list, not just the selection. The lists
     * stay empty until scans report through reportFinished again.
     */
    private void clearSelection() {
        exitSelectionMode();

        selectedTypes.clear();
        imageFiles.clear();
        videoFiles.clear();
        audioFiles.clear();
        voiceFiles.clear();
        documentFiles.clear();
        databaseFiles.clear();
        gifFiles.clear();
        profilePics.clear();
        wallpaperFiles.clear();
        // Every row returns to the unselected colour, which matches the now empty selectedTypes.
        imageLayout.setBackgroundColor(getResources().getColor(R.color.background_list));
        voiceLayout.setBackgroundColor(getResources().getColor(R.color.background_list));
        videoLayout.setBackgroundColor(getResources().getColor(R.color.background_list));
        audioLayout.setBackgroundColor(getResources().getColor(R.color.background_list));
        documentLayout.setBackgroundColor(getResources().getColor(R.color.background_list));
        databaseLayout.setBackgroundColor(getResources().getColor(R.color.background_list));
        gifLayout.setBackgroundColor(getResources().getColor(R.color.background_list));
        profileLayout.setBackgroundColor(getResources().getColor(R.color.background_list));
        wallpaperLayout.setBackgroundColor(getResources().getColor(R.color.background_list));
    }

    /**
     * Opens FileDisplayGrid for one category, passing its label under "name". onClick uses it for
     * Audio, Doc, Gif, Image and Video.
     */
    private void openGridDisplay(String name) {
        Intent intent = new Intent(this, FileDisplayGrid.class);
        intent.putExtra("name", name);
        startActivity(intent);
    }

    /**
     * Opens FileDisplaySingle the same way; onClick uses it for Database, ProfilePic, Voice and
     * WallPaper.
     */
    private void openListDisplay(String name) {
        Intent intent = new Intent(this, FileDisplaySingle.class);
        intent.putExtra("name", name);
        startActivity(intent);
    }

    /**
     * Deletes the file lists of the selected categories, then rescans; refreshReceiver calls it.
     * For example, with selectedTypes [1, 4], three image files and no voice files, the three
     * images go to deleteFiles and the voice toast appears.
     */
    public void deleteSelectedFiles() {
        showProgress();
        Iterator<Integer> iterator = selectedTypes.iterator();
        while (iterator.hasNext()) {
            // The cast unboxes each id. Ids outside 1 to 9 match no case and are skipped without a
            // message.
            switch ((int) iterator.next()) {
                case 1:
                    // An empty category list shows a toast naming the category and is skipped; it
                    // does not stop the remaining ids from being handled.
                    if (imageFiles.size() <= 0) {
                        showToast("No image file available for deletion");
                        break;
                    }

                    MediaFileUtils.deleteFiles(imageFiles);
                    break;
                case 2:
                    if (videoFiles.size() <= 0) {
                        showToast("No video file available for deletion");
                        break;
                    }

                    MediaFileUtils.deleteFiles(videoFiles);
                    break;
                case 3:
                    if (audioFiles.size() <= 0) {
                        showToast("No audio file available for deletion");
                        break;
                    }

                    MediaFileUtils.deleteFiles(audioFiles);
                    break;
                case 4:
                    if (voiceFiles.size() <= 0) {
                        showToast("No voice file available for deletion");
                        break;
                    }

                    MediaFileUtils.deleteFiles(voiceFiles);
                    break;
                case 5:
                    if (documentFiles.size() <= 0) {
                        showToast("No doc file available for deletion");
                        break;
                    }

                    MediaFileUtils.deleteFiles(documentFiles);
                    break;
                case 6:
                    if (databaseFiles.size() <= 0) {
                        showToast("No database file available for deletion");
                        break;
                    }

                    MediaFileUtils.deleteFiles(databaseFiles);
                    break;
                case 7:
                    if (gifFiles.size() <= 0) {
                        showToast("No gif available for deletion");
                        break;
                    }

                    MediaFileUtils.deleteFiles(gifFiles);
                    break;
                case 8:
                    if (profilePics.size() <= 0) {
                        showToast("No profile picture available for deletion");
                        break;
                    }

                    MediaFileUtils.deleteFiles(profilePics);
                    break;
                case 9:
                    if (wallpaperFiles.size() <= 0) {
                        showToast("No wallpaper file available for deletion");
                        break;
                    }

                    MediaFileUtils.deleteFiles(wallpaperFiles);
                    break;
            }
        }

        // Both calls run in the same method call as the deletions, one before and one after the
        // loop.
        dismissProgress();
        // restartScan clears selectedTypes, the lists and selection mode, so the counts shown
        // afterwards come from the fresh scan.
        restartScan();
    }

    /**
     * Called by each scan with its id, the number of files to add and a size in bytes. For
     * example, id 12 with increment 3 and size 4096 raises the stored count from 10 to 13. Outside
     * selection mode it also adds 3 to imageCount and 4096 to imageBytes and totalBytes, the same
     * fields that id 1 updates.
     */
    @Override
    public void reportProgress(int scanType, int countIncrement, long size) {
        // The stored count is updated on every call, even in selection mode, so the top line keeps
        // counting while rows are being selected.
        fileCounter.setTotalCount(fileCounter.getTotalCount() + countIncrement);
        totalFilesText.setText(getResources().getString(R.string.total_files_count) + String.valueOf(fileCounter.getTotalCount()));

        // In selection mode this call leaves the category counters, totalBytes and the size
        // display unchanged.
        if (!inSelectionMode) {
            String totalSize;

            switch (scanType) {
                case 1:
                    imageBytes += size;
                    imageCount += countIncrement;
                    totalBytes += size;

                    // A count of zero or below shows the no_file string. Otherwise the row shows
                    // the count and the formatted sum: 3 files and 4096 bytes become "3 files | "
                    // followed by formatSize(4096).
                    if (imageCount <= 0) {
                        imageDetails.setText(getResources().getString(R.string.no_file));
                    } else {
                        imageDetails.setText(imageCount + " files | " + MediaFileUtils.formatSize(imageBytes));
                    }
                    break;
                case 2:
                    videoBytes += size;
                    videoCount += countIncrement;
                    totalBytes += size;

                    if (videoCount <= 0) {
                        videoDetails.setText(getResources().getString(R.string.no_file));
                    } else {
                        videoDetails.setText(videoCount + " files | " + MediaFileUtils.formatSize(videoBytes));
                    }
                    break;
                case 3:
                    audioBytes += size;
                    audioCount += countIncrement;
                    totalBytes += size;

                    if (audioCount <= 0) {
                        audioDetails.setText(getResources().getString(R.string.no_file));
                    } else {
                        audioDetails.setText(audioCount + " files | " + MediaFileUtils.formatSize(audioBytes));
                    }
                    break;
                case 4:
                    voiceCount += countIncrement;
                    totalBytes += size;

                    if (voiceCount <= 0) {
                        voiceDetails.setText(getResources().getString(R.string.no_file));
                    } else {
                        voiceDetails.setText(voiceCount + " files | " + MediaFileUtils.formatSize(size));
                    }
                    break;
                case 5:
                    documentBytes += size;
                    documentCount += countIncrement;
                    totalBytes += size;

                    if (documentCount <= 0) {
                        documentDetails.setText(getResources().getString(R.string.no_file));
                    } else {
                        documentDetails.setText(documentCount + " files | " + MediaFileUtils.formatSize(documentBytes));
                    }
                    break;
                case 6:
                    databaseCount += countIncrement;
                    totalBytes += size;

                    if (databaseCount <= 0) {
                        databaseDetails.setText(getResources().getString(R.string.no_file));
                    } else {
                        databaseDetails.setText(databaseCount + " files | " + MediaFileUtils.formatSize(size));
                    }
                    break;
                case 7:
                    gifBytes += size;
                    gifCount += countIncrement;
                    totalBytes += size;

                    if (gifCount <= 0) {
                        gifDetails.setText(getResources().getString(R.string.no_file));
                    } else {
                        gifDetails.setText(gifCount + " files | " + MediaFileUtils.formatSize(gifBytes));
                    }
                    break;
                case 8:
                    profileCount += countIncrement;
                    totalBytes += size;

                    if (profileCount <= 0) {
                        profileDetails.setText(getResources().getString(R.string.no_file));
                    } else {
                        profileDetails.setText(profileCount + " files | " + MediaFileUtils.formatSize(size));
                    }
                    break;
                case 9:
                    wallpaperCount += countIncrement;
                    totalBytes += size;

                    if (wallpaperCount <= 0) {
                        wallpaperDetails.setText(getResources().getString(R.string.no_file));
                    } else {
                        wallpaperDetails.setText(wallpaperCount + " files | " + MediaFileUtils.formatSize(size));
                    }
                    break;
                // Id 10 is a second source for the gif category and shares gifCount and gifBytes
                // with id 7. Ids 11, 12, 13 and 14 likewise share video, image, audio and document
                // with ids 2, 1, 3 and 5.
                case 10:
                    gifBytes += size;
                    gifCount += countIncrement;
                    totalBytes += size;

                    if (gifCount <= 0) {
                        gifDetails.setText(getResources().getString(R.string.no_file));
                    } else {
                        gifDetails.setText(gifCount + " files | " + MediaFileUtils.formatSize(gifBytes));
                    }
                    break;
                case 11:
                    videoBytes += size;
                    videoCount += countIncrement;
                    totalBytes += size;

                    if (videoCount <= 0) {
                        videoDetails.setText(getResources().getString(R.string.no_file));
                    } else {
                        videoDetails.setText(videoCount + " files | " + MediaFileUtils.formatSize(videoBytes));
                    }
                    break;
                case 12:
                    imageBytes += size;
                    imageCount += countIncrement;
                    totalBytes += size;

                    if (imageCount <= 0) {
                        imageDetails.setText(getResources().getString(R.string.no_file));
                    } else {
                        imageDetails.setText(imageCount + " files | " + MediaFileUtils.formatSize(imageBytes));
                    }
                    break;
                case 13:
                    audioBytes += size;
                    audioCount += countIncrement;
                    totalBytes += size;

                    if (audioCount <= 0) {
                        audioDetails.setText(getResources().getString(R.string.no_file));
                    } else {
                        audioDetails.setText(audioCount + " files | " + MediaFileUtils.formatSize(audioBytes));
                    }
                    break;
                case 14:
                    documentBytes += size;
                    documentCount += countIncrement;
                    totalBytes += size;

                    if (documentCount <= 0) {
                        documentDetails.setText(getResources().getString(R.string.no_file));
                    } else {
                        documentDetails.setText(documentCount + " files | " + MediaFileUtils.formatSize(documentBytes));
                    }
                    break;
            }

            // Every case above adds its size to totalBytes, so the size display reflects all
            // categories reported so far.
            totalSize = MediaFileUtils.formatSize(totalBytes);

            // Relies on formatSize separating number and unit with one space, so a value such as
            // "12.5 MB" becomes "12.5" and "MB". A result without a space would make sizeParts[1]
            // throw ArrayIndexOutOfBoundsException.
            String[] sizeParts = totalSize.split(" ");

            totalSizeText.setText(sizeParts[0]);
            sizeUnitText.setText(" " + sizeParts[1]);
        }
    }

    /**
     * Appends a finished scan's files to its category list, and deleteSelectedFiles later deletes
     * these lists. Paired ids such as 1 and 12 append to the same list.
     */
    @Override
    public void reportFinished(ArrayList<File> foundFiles, int scanType, String formattedSize) {
        switch (scanType) {
            case 1:
                imageFiles.addAll(foundFiles);
                break;
            case 2:
                videoFiles.addAll(foundFiles);
                break;
            case 3:
                audioFiles.addAll(foundFiles);
                break;
            case 4:
                voiceFiles.addAll(foundFiles);
                break;
            case 5:
                documentFiles.addAll(foundFiles);
                break;
            case 6:
                databaseFiles.addAll(foundFiles);
                break;
            case 7:
                gifFiles.addAll(foundFiles);
                break;
            case 8:
                profilePics.addAll(foundFiles);
                break;
            case 9:
                wallpaperFiles.addAll(foundFiles);
                break;
            case 10:
                gifFiles.addAll(foundFiles);
                break;
            case 11:
                videoFiles.addAll(foundFiles);
                break;
            case 12:
                imageFiles.addAll(foundFiles);
                break;
            case 13:
                audioFiles.addAll(foundFiles);
                break;
            case 14:
                documentFiles.addAll(foundFiles);
                break;
        }
    }

    /**
     * In selection mode, Back only cancels the selection, which also empties the file lists.
     * Otherwise it asks UnityAdsManager for an interstitial and closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (inSelectionMode) {
            clearSelection();
        } else {
            UnityAdsManager.getInstance().showInterstitial(CleanerWhatsMain.this, new UnityAdsManager.AdCallback() {
                @Override
                public void onClosed() {

                }
            });
            // finish runs right after showInterstitial returns, not from onClosed, which is empty.
            finish();
        }
    }

    /**
     * Handles the delete button and the nine rows. Outside selection mode a row opens its category
     * screen. In selection mode a click toggles the row's id in selectedTypes and recolours the
     * row, and removing the last id ends selection mode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the delete screen with "file_type" set to "cleaner_whatsapp", the value
            // refreshReceiver waits for before calling deleteSelectedFiles.
            case R.id.deleteFile:
                Intent intent = new Intent(this, ChatMessageDeleteActivity.class);
                intent.putExtra("file_type", "cleaner_whatsapp");
                startActivity(intent);
                return;
            case R.id.rl_Audio:
                if (!inSelectionMode) {
                    openGridDisplay("Audio");
                } else if (!selectedTypes.contains(3)) {
                    audioLayout.setBackgroundColor(getResources().getColor(R.color.Trans));
                    selectedTypes.add(3);
                } else {
                    audioLayout.setBackgroundColor(getResources().getColor(R.color.background_list));
                    // List.remove(int) removes by position, so indexOf finds the position first.
                    // Calling remove(3) directly would drop the element at index 3 rather than the
                    // id 3.
                    selectedTypes.remove(selectedTypes.indexOf(3));

                    // Once the last id is removed the bar hides, and the next row click opens a
                    // screen again.
                    if (selectedTypes.size() <= 0) {
                        exitSelectionMode();
                    }
                }
                return;
            // The remaining rows follow the same toggle pattern with their own ids: database 6,
            // document 5, gif 7, image 1, profile 8, video 2, voice 4, wallpaper 9.
            case R.id.rl_DataBase:
                if (!inSelectionMode) {
                    openListDisplay("Database");
                } else if (selectedTypes.contains(6)) {
                    databaseLayout.setBackgroundColor(getResources().getColor(R.color.background_list));
                    selectedTypes.remove(selectedTypes.indexOf(6));

                    if (selectedTypes.size() <= 0) {
                        exitSelectionMode();
                    }
                } else {
                    databaseLayout.setBackgroundColor(getResources().getColor(R.color.Trans));
                    selectedTypes.add(6);
                }
                break;
            case R.id.rl_Document:
                if (!inSelectionMode) {
                    openGridDisplay("Doc");
                } else if (selectedTypes.contains(5)) {
                    documentLayout.setBackgroundColor(getResources().getColor(R.color.background_list));
                    selectedTypes.remove(selectedTypes.indexOf(5));

                    if (selectedTypes.size() <= 0) {
                        exitSelectionMode();
                    }
                } else {
                    documentLayout.setBackgroundColor(getResources().getColor(R.color.Trans));
                    selectedTypes.add(5);
                }
                break;
            case R.id.rl_GIF:
                if (!inSelectionMode) {
                    openGridDisplay("Gif");
                } else if (selectedTypes.contains(7)) {
                    gifLayout.setBackgroundColor(getResources().getColor(R.color.background_list));
                    selectedTypes.remove(selectedTypes.indexOf(7));
                    if (selectedTypes.size() <= 0) {
                        exitSelectionMode();
                    }
                } else {
                    gifLayout.setBackgroundColor(getResources().getColor(R.color.Trans));
                    selectedTypes.add(7);
                }

                break;
            case R.id.rl_Image:
                if (!inSelectionMode) {
                    openGridDisplay("Image");
                } else if (selectedTypes.contains(1)) {
                    imageLayout.setBackgroundColor(getResources().getColor(R.color.background_list));
                    selectedTypes.remove(selectedTypes.indexOf(1));
                    if (selectedTypes.size() <= 0) {
                        exitSelectionMode();
                    }
                } else {
                    imageLayout.setBackgroundColor(getResources().getColor(R.color.Trans));
                    selectedTypes.add(1);
                }

                break;
            case R.id.rl_Profile:
                if (!inSelectionMode) {
                    openListDisplay("ProfilePic");
                } else if (selectedTypes.contains(8)) {
                    profileLayout.setBackgroundColor(getResources().getColor(R.color.background_list));
                    selectedTypes.remove(selectedTypes.indexOf(8));

                    if (selectedTypes.size() <= 0) {
                        exitSelectionMode();
                    }
                } else {
                    profileLayout.setBackgroundColor(getResources().getColor(R.color.Trans));
                    selectedTypes.add(8);
                }
                break;
            case R.id.rl_Video:
                if (!inSelectionMode) {
                    openGridDisplay("Video");
                } else if (selectedTypes.contains(2)) {
                    videoLayout.setBackgroundColor(getResources().getColor(R.color.background_list));
                    selectedTypes.remove(selectedTypes.indexOf(2));

                    if (selectedTypes.size() <= 0) {
                        exitSelectionMode();
                    }
                } else {
                    videoLayout.setBackgroundColor(getResources().getColor(R.color.Trans));
                    selectedTypes.add(2);
                }
                break;
            case R.id.rl_Voice:
                if (!inSelectionMode) {
                    openListDisplay("Voice");
                } else if (selectedTypes.contains(4)) {
                    voiceLayout.setBackgroundColor(getResources().getColor(R.color.background_list));
                    selectedTypes.remove(selectedTypes.indexOf(4));
                    if (selectedTypes.size() <= 0) {
                        exitSelectionMode();
                    }
                } else {
                    voiceLayout.setBackgroundColor(getResources().getColor(R.color.Trans));
                    selectedTypes.add(4);
                }

                break;
            case R.id.rl_Wallpaper:
                if (!inSelectionMode) {
                    openListDisplay("WallPaper");
                } else if (selectedTypes.contains(9)) {
                    selectedTypes.remove(selectedTypes.indexOf(9));
                    wallpaperLayout.setBackgroundColor(getResources().getColor(R.color.background_list));
                    if (selectedTypes.size() <= 0) {
                        exitSelectionMode();
                    }
                } else {
                    selectedTypes.add(9);
                    wallpaperLayout.setBackgroundColor(getResources().getColor(R.color.Trans));
                }

                break;
        }
    }

    /**
     * Sets up the toolbar, ads and views, then starts the first scan. The order matters: lists and
     * views must exist before restartScan, because its clearSelection clears the lists, recolours
     * the rows and hides deleteFolderLayout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cleaner_activity_cleaner_list);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle("Whats Cleaner");
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Starts ad SDK initialisation with an empty completion listener; the banner load below
        // does not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // Builds a RequestConfiguration with no options set and applies it to later ad requests.
        RequestConfiguration testDevices = new RequestConfiguration.Builder().build();
        MobileAds.setRequestConfiguration(testDevices);

        adContainer = findViewById(R.id.ad_view_container);
        // post delays loadBannerAd until after this method returns, when the container may have
        // been measured, so getAdSize can use its real width.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadBannerAd();
            }
        });

        AppHelper.setupScreen(this);

        // Created before restartScan, whose clearSelection calls clear on each list; a null list
        // there would throw a NullPointerException.
        selectedTypes = new ArrayList<>();
        imageFiles = new ArrayList<>();
        videoFiles = new ArrayList<>();
        voiceFiles = new ArrayList<>();
        documentFiles = new ArrayList<>();
        databaseFiles = new ArrayList<>();
        gifFiles = new ArrayList<>();
        profilePics = new ArrayList<>();
        wallpaperFiles = new ArrayList<>();
        audioFiles = new ArrayList<>();

        imageDetails = findViewById(R.id.tv_ImageDetails);
        videoDetails = findViewById(R.id.tv_VideoDetails);
        audioDetails = findViewById(R.id.tv_AudioDetails);
        voiceDetails = findViewById(R.id.tv_VoiceDetails);
        documentDetails = findViewById(R.id.tv_DocumentDetails);
        databaseDetails = findViewById(R.id.tv_DataBaseDetails);
        gifDetails = findViewById(R.id.tv_GIFDetails);
        profileDetails = findViewById(R.id.tv_ProfileDetails);
        wallpaperDetails = findViewById(R.id.tv_WallpaperDetails);

        totalFilesText = findViewById(R.id.totalFiles);
        totalSizeText = findViewById(R.id.totalMB);
        sizeUnitText = findViewById(R.id.filetextMB);

        imageLayout = findViewById(R.id.rl_Image);
        videoLayout = findViewById(R.id.rl_Video);
        audioLayout = findViewById(R.id.rl_Audio);
        voiceLayout = findViewById(R.id.rl_Voice);
        documentLayout = findViewById(R.id.rl_Document);
        databaseLayout = findViewById(R.id.rl_DataBase);
        gifLayout = findViewById(R.id.rl_GIF);
        profileLayout = findViewById(R.id.rl_Profile);
        wallpaperLayout = findViewById(R.id.rl_Wallpaper);

        // The selection bar starts hidden, and onLongClick shows it.
        deleteFolderLayout = findViewById(R.id.deleteFolder);
        deleteFolderLayout.setVisibility(View.GONE);
        // Long clicks on the bar go to onLongClick, which has no case for the bar's id, so they
        // are consumed and change nothing.
        deleteFolderLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View v) {
                return CleanerWhatsMain.this.onLongClick(v);
            }
        });

        // The wrapper forwards to onClick, where the deleteFile case opens the delete screen.
        deleteFileLayout = findViewById(R.id.deleteFile);
        deleteFileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                CleanerWhatsMain.this.onClick(v);
            }
        });

        // One listener serves all rows; onClick and onLongClick tell them apart by view id.
        imageLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        audioLayout.setOnClickListener(this);
        voiceLayout.setOnClickListener(this);
        documentLayout.setOnClickListener(this);
        databaseLayout.setOnClickListener(this);
        gifLayout.setOnClickListener(this);
        profileLayout.setOnClickListener(this);
        wallpaperLayout.setOnClickListener(this);

        imageLayout.setOnLongClickListener(this);
        videoLayout.setOnLongClickListener(this);
        audioLayout.setOnLongClickListener(this);
        voiceLayout.setOnLongClickListener(this);
        documentLayout.setOnLongClickListener(this);
        databaseLayout.setOnLongClickListener(this);
        gifLayout.setOnLongClickListener(this);
        profileLayout.setOnLongClickListener(this);
        wallpaperLayout.setOnLongClickListener(this);

        imageProgress = findViewById(R.id.pbImage);
        videoProgress = findViewById(R.id.pbVideo);
        audioProgress = findViewById(R.id.pbAudio);
        voiceProgress = findViewById(R.id.pbVoice);
        documentProgress = findViewById(R.id.pbDocument);
        databaseProgress = findViewById(R.id.pbDatabase);
        gifProgress = findViewById(R.id.pbGIF);
        profileProgress = findViewById(R.id.pbProfile);
        wallpaperProgress = findViewById(R.id.pbWallpaper);

        // Must be created before restartScan, which calls setTotalCount on it.
        fileCounter = new PreferenceStore(this);

        // The first scan starts here. registerReceiver comes after it, so delete broadcasts are
        // handled only once the lists and views exist.
        restartScan();
        registerReceiver();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cleaner_menu_setting, menu);
        return true;
    }

    /**
     * Frees the banner and stops the local broadcasts. The receiver passed to unregisterReceiver
     * is the same instance that onCreate registered.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.refreshReceiver);
    }

    /**
     * Runs on the main thread in posting order. As a sticky subscriber it also receives the last
     * posted LongHolder when onStart registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN_ORDERED)
    public void onEvent(LongHolder holder) {
        // a value of 8888 asks for a fresh scan
        if (holder.getValue() == 8888L) {
            restartScan();
            // Resetting the value to 0 keeps the same sticky holder from triggering another rescan
            // the next time onStart registers this screen.
            holder.setValue(0L);
        }
    }

    /**
     * A long click on a row enters selection mode with that row's id selected and shows the
     * selection bar; ids match those in onClick. Returning true consumes the gesture, so no plain
     * click follows it.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.rl_Audio:
                inSelectionMode = true;
                selectedTypes.add(3);
                audioLayout.setBackgroundColor(getResources().getColor(R.color.Trans));
                deleteFolderLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_DataBase:
                inSelectionMode = true;
                selectedTypes.add(6);
                databaseLayout.setBackgroundColor(getResources().getColor(R.color.Trans));
                deleteFolderLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_Document:
                inSelectionMode = true;
                selectedTypes.add(5);
                documentLayout.setBackgroundColor(getResources().getColor(R.color.Trans));
                deleteFolderLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_GIF:
                inSelectionMode = true;
                selectedTypes.add(7);
                gifLayout.setBackgroundColor(getResources().getColor(R.color.Trans));
                deleteFolderLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_Image:
                inSelectionMode = true;
                selectedTypes.add(1);
                imageLayout.setBackgroundColor(getResources().getColor(R.color.Trans));
                deleteFolderLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_Profile:
                inSelectionMode = true;
                selectedTypes.add(8);
                profileLayout.setBackgroundColor(getResources().getColor(R.color.Trans));
                deleteFolderLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_Video:
                inSelectionMode = true;
                selectedTypes.add(2);
                videoLayout.setBackgroundColor(getResources().getColor(R.color.Trans));
                deleteFolderLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_Voice:
                inSelectionMode = true;
                selectedTypes.add(4);
                voiceLayout.setBackgroundColor(getResources().getColor(R.color.Trans));
                deleteFolderLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_Wallpaper:
                inSelectionMode = true;
                selectedTypes.add(9);
                wallpaperLayout.setBackgroundColor(getResources().getColor(R.color.Trans));
                deleteFolderLayout.setVisibility(View.VISIBLE);
                break;
        }
        return true;
    }

    /**
     * Up navigation finishes the screen directly, without the interstitial or the selection
     * handling in onBackPressed. The setting item opens SettingNotiActivity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.setting) {
            startActivity(new Intent(CleanerWhatsMain.this, SettingNotiActivity.class));
        }

        // Whatever the item, the method returns the result of the superclass call.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Registering here also delivers any waiting sticky LongHolder, so a rescan request posted
     * while the screen was stopped is handled on return.
     */
    @Override
    public void onStart() {
        super.onStart();

        // add subscriber
        EventBus.getDefault().register(this);
    }

    /**
     * Unregisters, then removes any sticky StickyCleanerEvent so it is not delivered again. A
     * sticky LongHolder is left in place.
     */
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);

        // pull event from event queue if exists
        StickyCleanerEvent stickyEvent = EventBus.getDefault().getStickyEvent(StickyCleanerEvent.class);
        if (stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
    }

    /**
     * Hides the spinner of the category a finished scan belongs to. Categories with two scan ids
     * (image 1 and 12, video 2 and 11, audio 3 and 13, document 5 and 14, gif 7 and 10) hide their
     * spinner when the first scan of the pair reports done.
     */
    @Override
    public void reportDone(int scanId) {
        switch (scanId) {
            case 1:
                imageProgress.setVisibility(View.GONE);
                break;
            case 2:
                videoProgress.setVisibility(View.GONE);
                break;
            case 3:
                audioProgress.setVisibility(View.GONE);
                break;
            case 4:
                voiceProgress.setVisibility(View.GONE);
                break;
            case 5:
                documentProgress.setVisibility(View.GONE);
                break;
            case 6:
                databaseProgress.setVisibility(View.GONE);
                break;
            case 7:
                gifProgress.setVisibility(View.GONE);
                break;
            case 8:
                profileProgress.setVisibility(View.GONE);
                break;
            case 9:
                wallpaperProgress.setVisibility(View.GONE);
                break;
            case 10:
                gifProgress.setVisibility(View.GONE);
                break;
            case 11:
                videoProgress.setVisibility(View.GONE);
                break;
            case 12:
                imageProgress.setVisibility(View.GONE);
                break;
            case 13:
                audioProgress.setVisibility(View.GONE);
                break;
            case 14:
                documentProgress.setVisibility(View.GONE);
                break;
        }
    }
}
