// Stand-in for the ExoPlayer 2 interface RenderersFactory (not served by any registry here): the
// stand-in player renders through the platform MediaPlayer, so it builds no renderers.
package com.google.android.exoplayer2;

public interface RenderersFactory {
}
