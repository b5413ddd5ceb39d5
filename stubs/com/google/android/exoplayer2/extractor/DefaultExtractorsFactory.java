// Stand-in for the ExoPlayer 2 class extractor.DefaultExtractorsFactory (not served by any
// registry here): the platform MediaPlayer demuxes the media itself.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {

    public DefaultExtractorsFactory() {
    }
}
