// Stand-in for the Google Mobile Ads SDK interface MediaContent (not served by any registry here):
// the media of a native ad.
package com.google.android.gms.ads;

public interface MediaContent {

    boolean hasVideoContent();
}
