// Stand-in for the ExoPlayer 2 interface LoadControl (not served by any registry here): buffering
// is left to the platform MediaPlayer.
package com.google.android.exoplayer2;

public interface LoadControl {
}
