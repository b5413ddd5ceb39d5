// Stand-in for the Google Mobile Ads SDK class ResponseInfo (not served by any registry here):
// named by the LoadAdError constructor only; the stand-in SDK passes null, as no ad server answers.
package com.google.android.gms.ads;

public final class ResponseInfo {

    private ResponseInfo() {
    }
}
