// Stand-in for the Google Mobile Ads SDK class AdSize (not served by any registry here): a width
// and height in dp; the stand-in AdView does not use it for drawing, as no ad is ever shown.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** An anchored adaptive banner of the given width in dp, 50 dp high. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The height is fixed here; the SDK varies it.
        return new AdSize(width, 50);
    }
}
