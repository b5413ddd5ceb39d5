// Stand-in for the ExoPlayer 2 class trackselection.TrackSelector (not served by any registry
// here): the platform MediaPlayer picks the tracks itself.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
