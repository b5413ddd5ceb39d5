// Stand-in for the ExoPlayer 2 interface extractor.ExtractorsFactory (not served by any registry
// here): the platform MediaPlayer demuxes the media itself.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
