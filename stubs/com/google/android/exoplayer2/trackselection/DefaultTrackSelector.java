// Stand-in for the ExoPlayer 2 class trackselection.DefaultTrackSelector (not served by any
// registry here): the default track choice, left to the platform MediaPlayer.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {

    public DefaultTrackSelector() {
    }
}
