// Stand-in for the Google Mobile Ads SDK class formats.NativeAd (not served by any registry here):
// holds only the Image type a native ad's icon has.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
