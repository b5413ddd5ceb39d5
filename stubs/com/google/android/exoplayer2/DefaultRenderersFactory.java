// Stand-in for the ExoPlayer 2 class DefaultRenderersFactory (not served by any registry here):
// carries the Context the stand-in player opens its media with.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory implements RenderersFactory {

    final Context context;

    public DefaultRenderersFactory(Context context) {
        this.context = context.getApplicationContext();
    }
}
