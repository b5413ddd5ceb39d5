// Stand-in for the ExoPlayer 2 class DefaultLoadControl (not served by any registry here): the
// default buffering policy, left to the platform MediaPlayer.
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {

    public DefaultLoadControl() {
    }
}
