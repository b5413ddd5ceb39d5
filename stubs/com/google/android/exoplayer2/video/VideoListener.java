// Stand-in for the ExoPlayer 2 interface video.VideoListener (not served by any registry here):
// lets the stand-in PlayerView fit its surface to the video's aspect ratio.
package com.google.android.exoplayer2.video;

public interface VideoListener {

    default void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                    float pixelWidthHeightRatio) {
    }
}
