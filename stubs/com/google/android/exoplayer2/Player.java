// Stand-in for the ExoPlayer 2 interface Player (not served by any registry here): the playback
// states and the listener the stand-in SimpleExoPlayer reports them to.
package com.google.android.exoplayer2;

public interface Player {

    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    void addListener(EventListener listener);

    void setPlayWhenReady(boolean playWhenReady);

    void stop();

    void release();

    interface EventListener {

        /** Called when playWhenReady or the playback state (STATE_*) changes. */
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }
    }
}
