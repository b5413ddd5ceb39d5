// Stand-in for the ExoPlayer 2 class ExoPlayerFactory (not served by any registry here): builds the
// stand-in SimpleExoPlayer, which plays through the platform MediaPlayer.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(RenderersFactory renderersFactory,
                                                    TrackSelector trackSelector, LoadControl loadControl) {
        // Track selector and load control ignored.
        return new SimpleExoPlayer(((DefaultRenderersFactory) renderersFactory).context);
    }
}
