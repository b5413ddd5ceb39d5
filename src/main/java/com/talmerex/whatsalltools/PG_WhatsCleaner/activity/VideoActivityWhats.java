/*
 * Plays a video whose path arrives in the "video" extra, shows its file name and optional date,
 * and offers either share or delete depending on the "boolean_videogallery" extra. Share copies
 * the file into a hidden folder under external storage and sends a chooser intent with a file URI
 * to that copy; onDestroy deletes the whole folder recursively. Delete opens
 * ChatMessageDeleteActivity. The outcome comes back as a local broadcast on "custom-event-name",
 * which removes the video from the MediaStore and the disk, posts a sticky LongHolder on EventBus
 * and finishes. A banner ad is loaded after layout so its width can be measured.
 */
package com.talmerex.whatsalltools.PG_WhatsCleaner.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.rtoshiro.view.video.FullscreenVideoLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.talmerex.whatsalltools.R;
import com.talmerex.whatsalltools.media.DownloadPrefs;
import com.talmerex.whatsalltools.media.LongHolder;
import com.talmerex.whatsalltools.media.MediaStoreHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class VideoActivityWhats extends BaseProgressActivity {
    /**
     * Shared by all instances and used only from onCreate on the main thread.
     */
    private static final SimpleDateFormat dateFormat =
            new SimpleDateFormat("MMM dd, yyyy  hh:mm a");

    /**
     * Assigned only inside the broadcast receiver, just before the file is deleted.
     */
    public File videoFile;
    /**
     * True shows the delete button; false shows share and hides delete.
     */
    boolean fromGallery = false;
    public Uri videoUri;
    /**
     * Registered as the last step of onCreate and unregistered in onDestroy, so events arrive only
     * while this screen exists.
     */
    public BroadcastReceiver eventReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without this extra are ignored, and so are broadcasts whose value matches
            // no case.
            String event = intent.getStringExtra("listenerEvent");
            if (event == null) {
                return;
            }
            switch (event) {
                case "clean_video_preview": {
                    videoFile = new File(videoUri.getPath());


                    boolean isDeletedImage = MediaStoreHelper.deleteFromMediaStore(getContentResolver(),
                            new File(videoUri.getPath()));
                    if (videoFile != null) {
                        System.out.println("delete here on fun " + isDeletedImage);
                        videoFile.delete();


                        // The post is sticky so that subscribers registering after this activity
                        // finishes still receive the value.
                        EventBus.getDefault().postSticky(new LongHolder(9001L));
                        Toast.makeText(VideoActivityWhats.this, getResources().getString(R.string.video_deleted), Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    break;
                }
            }
        }
    };
    /**
     * Destination paths of copies made during a share. The share listener reads index 0, and
     * onDestroy clears the list.
     */
    public ArrayList<String> savedPaths;
    /**
     * Set by the share click and reset in onResume, so it covers the copy triggered by one click.
     */
    public boolean shareRequested = false;
    /**
     * Holds the folder returned by createStoryDir. Share copies land here, and onDestroy deletes
     * it.
     */
    public String copyPath;
    /**
     * Comes from the "timedate" extra. 0 means absent, and then no date is shown.
     */
    private long timeDate;
    private LinearLayout shareLayout, deleteLayout;
    private TextView dateView;
    private File storyDir;
    private ImageView backButton;
    private TextView fileNameView;
    FullscreenVideoLayout videoView;
    private String storyPath;
    public DownloadPrefs downloadPrefs;
    private FrameLayout adContainer;
    /**
     * Returns true only if every entry beneath and including the argument was deleted. A null or
     * missing path returns false. For example, a folder with two files where one delete fails
     * yields false, and the folder's own delete then fails too because the folder is not empty.
     */
    private boolean deleteRecursive(File fileOrDirectory) {
        System.out.println("");
        boolean deleteVideo = true;
        if (fileOrDirectory != null && fileOrDirectory.exists()) {
            if (fileOrDirectory.isDirectory()) {
                // listFiles() returns null for an unreadable directory; then only its own delete
                // is tried.
                File[] children = fileOrDirectory.listFiles();
                if (children != null) {
                    for (File child : children) {
                        deleteVideo &= deleteRecursive(child);
                    }
                }
                deleteVideo &= fileOrDirectory.delete();
            } else if (fileOrDirectory.isFile()) {
                deleteVideo &= fileOrDirectory.delete();
            }
        } else {
            deleteVideo = false;
        }

        return deleteVideo;
    }
    /**
     * Asks the media scanner to index storyPath as video/mp4. When the scan completes, the
     * callback rebroadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with the URI the scanner returned.
     */
    private void scanMediaStore() {
        MediaScannerConnection.scanFile(this, new String[]{storyPath},
                new String[]{"video/mp4"}, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        System.out.println("completed");
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(uri);
                        sendBroadcast(mediaScanIntent);

                    }
                });
    }
    public AdView adView;
    /**
     * Converts the container width from pixels to dp for an adaptive banner. Before layout the
     * width is 0, so the screen width is used instead. For example, 1080 px at density 2.625 gives
     * 411 dp after truncation.
     */
    private AdSize computeAdSize() {
        Display display = VideoActivityWhats.this.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();


        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * The action string must match the one the sender uses, or the receiver never fires.
     */
    private void registerEventReceiver() {
        IntentFilter filter = new IntentFilter("custom-event-name");
        LocalBroadcastManager.getInstance(this).registerReceiver((eventReceiver), filter);
    }
    /**
     * Each call replaces any earlier AdView in the container. The container becomes visible only
     * in onAdLoaded, so a failed load leaves it as the layout set it.
     */
    private void loadBannerAd() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_id));
        adContainer.removeAllViews();
        adContainer.addView(adView);

        AdSize adSize = computeAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {

            }

            @Override
            public void onAdOpened() {

            }
        });
    }
    /**
     * Ensures the "Livideo" folder exists under the external storage root and returns the path of
     * its hidden subfolder. The subfolder itself is not created here; copyFile creates it as the
     * parent of the first copy. The scan is requested in both branches before anything has been
     * copied.
     */
    private String createStoryDir() {
        File subdir = new File(Environment.getExternalStorageDirectory(), "/Livideo/");

        File stTempPath;

        if (subdir.exists()) {
            stTempPath = new File(subdir, ".WhatsApp story livideo/");
            storyDir = stTempPath;
            storyPath = stTempPath.getAbsolutePath();
            storyDir.getParentFile().mkdirs();
            scanMediaStore();
        } else {
            subdir.mkdir();
            File newPath = new File(subdir, ".WhatsApp story livideo/");
            stTempPath = newPath;
            storyDir = stTempPath;
            storyPath = stTempPath.getAbsolutePath();
            System.out.println("my file saved path " + storyPath);
            scanMediaStore();
        }

        return storyPath;
    }
    /**
     * Copies the whole of sourceFile into destFile through FileChannel.transferFrom, starting at
     * position 0 for source.size() bytes. The destination is opened with FileOutputStream, which
     * truncates it, so an existing copy is overwritten. Any failure is caught and printed, so
     * callers learn of it only from the log.
     */
    public void copyFile(File sourceFile, File destFile, boolean forShare) {
        try {
            if (!destFile.getParentFile().exists()) {
                destFile.getParentFile().mkdirs();
            }
            // The path is recorded before the existence check and again below if the file is new.
            // For a fresh share copy the list therefore holds the same path twice, and index 0 is
            // still that copy.
            if (shareRequested) {
                savedPaths.add(destFile.getPath());
            }
            if (!destFile.exists()) {
                destFile.createNewFile();
                System.out.println("MY LOG CHECK" + destFile.getPath());
                if (shareRequested) {
                    savedPaths.add(destFile.getPath());

                } else {
                    // When no share is in progress, a new file counts as a user save and sets both
                    // download flags.
                    downloadPrefs.setDownloadEnabled(true);
                    downloadPrefs.setDummyDownloadEnabled(true);
                    Toast.makeText(this, "Saved Video", Toast.LENGTH_LONG).show();
                }

            } else {
                // forShare suppresses the "already saved" toast when a repeated share overwrites
                // an existing copy.
                if (!forShare) {
                    Toast.makeText(this, "This video is already saved ", Toast.LENGTH_LONG).show();
                }

            }

            FileChannel source = null;
            FileChannel destination = null;
            try {
                System.out.println("MY LOG CHECK 03");
                source = new FileInputStream(sourceFile).getChannel();
                destination = new FileOutputStream(destFile).getChannel();
                destination.transferFrom(source, 0, source.size());
            } finally {
                if (source != null) {
                    source.close();
                    System.out.println("MY LOG CHECK 04");
                }
                if (destination != null) {
                    System.out.println("MY LOG CHECK 05");
                    destination.close();
                }
            }
        } catch (Throwable e) {
            // Rethrowing and catching immediately means every Throwable, including Errors, ends up
            // only printed.
            try {
                throw e;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }
    /**
     * Copies fromPath into toPath under its own name and mirrors directory trees by recursing with
     * the target folder as the new toPath. For example, /a/v.mp4 with toPath /L/h gives
     * /L/h/v.mp4. If a directory cannot be listed, the resulting exception is caught and printed.
     */
    public void copyRecursive(String fromPath,  String toPath, boolean forShare) {
        try {
            File sourceLocation = new File(fromPath);
            File targetLocation = new File(toPath, sourceLocation.getName());
            if (sourceLocation.isDirectory()) {

                for (String fileName : sourceLocation.list()) {
                    String fromPath1 = new File(sourceLocation, fileName).getPath();
                    String toPath1 = targetLocation.getPath();
                    copyRecursive(fromPath1, toPath1, forShare);
                    System.out.println("my video dir if " + fromPath1 + " " + toPath1);

                }
            } else {
                copyFile(sourceLocation, targetLocation, forShare);
                System.out.println("my video dir else " + sourceLocation.getPath() + " " + targetLocation.getPath());
            }
        } catch (Exception e) {
            System.out.println("qsdafqhakj " + e);
            e.printStackTrace();
        }
    }

    public void shareVideo(Activity activity, Uri imageUrl) {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, "Download this cool app " + "from " +
                "" + "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        share.setType("video/*");
        share.putExtra(Intent.EXTRA_STREAM, imageUrl);
        activity.startActivity(Intent.createChooser(share, "Share Image"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The "video" extra is parsed here and read again below as a raw path for the file name.
        videoUri = Uri.parse(intent.getStringExtra("video"));
        fromGallery = intent.getExtras().getBoolean("boolean_videogallery");
        savedPaths = new ArrayList<>();
        timeDate = intent.getLongExtra("timedate", 0L);
        // finish() only schedules the close, so the rest of onCreate still runs for a "0" value.
        if (String.valueOf(videoUri).equalsIgnoreCase("0")) {
            finish();
        }

        setContentView(R.layout.cleaner_videofragment_whatscleaner);
        Toolbar mainToolbar = findViewById(R.id.toolbar_main_video);
        mainToolbar.setTitle("Video Stroy");
        mainToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mainToolbar);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().build();
        MobileAds.setRequestConfiguration(configuration);
        adContainer = findViewById(R.id.ad_view_container);
        // post runs after the first layout pass, so computeAdSize can usually read a real
        // container width.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadBannerAd();
            }
        });
        dateView = findViewById(R.id.date);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The displayed name is the last segment of the raw extra string.
        File file = new File(intent.getStringExtra("video"));

        fileNameView = findViewById(R.id.fileName);
        fileNameView.setText(file.getName());

        videoView = findViewById(R.id.videoview);
        shareLayout = findViewById(R.id.share_video);
        deleteLayout = findViewById(R.id.delete_video);
        downloadPrefs = new DownloadPrefs(this);


        videoView.setActivity(this);

        // The folder is resolved on every onCreate, before either button can be clicked.
        copyPath = createStoryDir();

        // In the gallery case, share visibility is left as the layout defines it.
        if (fromGallery) {
            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            shareLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.GONE);
        }

        // setVideoURI declares IOException. A failure is only printed, and the screen stays open
        // without playback.
        try {
            videoView.setVideoURI(videoUri);
            videoView.setShouldAutoplay(true);
        } catch (IOException e) {
            e.printStackTrace();
        }


        shareLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                shareRequested = true;
                videoView.pause();
                if (videoUri != null && copyPath != null) {
                    copyRecursive(videoUri.getPath(), copyPath, true);
                    if (savedPaths != null) {
                        String path0 = savedPaths.get(0);
                        shareVideo(VideoActivityWhats.this, Uri.parse("file://" + path0));
                    }

                }
            }
        });
        if (timeDate != 0L) {
            // The extra is the file's last-modified time in milliseconds.
            dateView.setText(dateFormat.format(timeDate));
        }
        // This click only opens the confirmation screen. Deletion happens later, when the receiver
        // gets "clean_video_preview" back.
        deleteLayout.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                System.out.println("my uri is here delete " + videoUri);
                videoView.pause();
                Intent intent = new Intent(VideoActivityWhats.this,
                        ChatMessageDeleteActivity.class);
                intent.putExtra("file_type", "clean_video_preview");
                startActivity(intent);
                downloadPrefs.setDownloadEnabled(false);
            }
        });
        // Registering last means a broadcast arriving during the setup above would not be
        // delivered.
        registerEventReceiver();
    }

    /**
     * Besides releasing the ad and the receiver, this removes the whole copy folder, including
     * every copy made for sharing.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(eventReceiver);
        if (copyPath != null) {
            deleteRecursive(new File(copyPath));
        }

        // Safe from null because onCreate creates the list before any early-exit check.
        savedPaths.clear();
    }

    @Override
    public void onPause() {

        super.onPause();
        System.out.println("on pause");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        System.out.println("on restart");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the share chooser lands here, which ends the share state.
        shareRequested = false;
        System.out.println("on resume");
        System.out.println("on resume my uri is here delete " + videoUri);

        // Playback resumes on every return, including after the share and delete clicks paused it.
        videoView.start();

    }

}
