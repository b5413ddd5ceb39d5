// Stand-in for the ExoPlayer 2 interface source.MediaSource (not served by any registry here): the
// media a stand-in SimpleExoPlayer is prepared with.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
