// Stand-in for the ExoPlayer 2 interface upstream.DataSource (not served by any registry here):
// holds only its Factory type; the platform MediaPlayer reads the media itself.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
