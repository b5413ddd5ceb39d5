// Stand-in for the ExoPlayer 2 class upstream.DefaultDataSourceFactory (not served by any registry
// here): the platform MediaPlayer reads files and content URIs itself.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    /**
     * Both arguments are ignored.
     */
    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
