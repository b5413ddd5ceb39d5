// Stand-in for com.github.rtoshiro.view.video.FullscreenVideoLayout of the FullscreenVideoView
// library (not served by any registry here): a FrameLayout, usable from XML, around a platform
// VideoView with the platform MediaController; it has no fullscreen toggle.
package com.github.rtoshiro.view.video;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.IOException;

public class FullscreenVideoLayout extends FrameLayout {

    private final VideoView videoView;
    private Activity activity;
    private boolean shouldAutoplay;

    public FullscreenVideoLayout(Context context) {
        this(context, null);
    }

    public FullscreenVideoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullscreenVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setMediaController(new MediaController(context));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (shouldAutoplay) {
                    videoView.start();
                }
            }
        });
    }

    /** The activity the video is shown in (the real library uses it for fullscreen). */
    public void setActivity(Activity activity) {
        // The activity is kept but never read here, so the orientation and system bars never
        // change.
        this.activity = activity;
    }

    public void setVideoURI(Uri uri) throws IOException {
        videoView.setVideoURI(uri);
    }

    public void setShouldAutoplay(boolean shouldAutoplay) {
        this.shouldAutoplay = shouldAutoplay;
    }

    public void start() {
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }
}
