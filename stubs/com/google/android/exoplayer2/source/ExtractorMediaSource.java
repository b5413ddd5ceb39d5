// Stand-in for the ExoPlayer 2 class source.ExtractorMediaSource (not served by any registry here):
// names the media URI that the stand-in SimpleExoPlayer hands to the platform MediaPlayer.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource implements MediaSource {

    private final Uri uri;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
                                ExtractorsFactory extractorsFactory, Handler eventHandler,
                                EventListener eventListener) {
        // Keeps only the URI; the other arguments are ignored.
        this.uri = uri;
    }

    /** Stand-in only: the URI the player opens. */
    public Uri getUri() {
        return uri;
    }

    public interface EventListener {
    }
}
