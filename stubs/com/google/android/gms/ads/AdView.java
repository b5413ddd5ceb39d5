// Stand-in for the Google Mobile Ads SDK class AdView (not served by any registry here): a plain,
// empty FrameLayout usable from XML; loadAd answers "no fill" through the AdListener on the main
// looper, as no ad server exists.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Answers "no fill" to the listener set when the answer arrives. */
    public void loadAd(AdRequest adRequest) {
        // Unlike the SDK, which throws, this stub does not check that an ad size and unit ID are
        // set.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.deliverNoFill();
                }
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    /** Drops any answer still pending. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
