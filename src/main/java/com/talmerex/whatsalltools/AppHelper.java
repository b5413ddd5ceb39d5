package com.talmerex.whatsalltools;

import android.app.Activity;
import android.util.TypedValue;

/**
 * Screen set-up shared by the tool screens.
 */
public class AppHelper {

    /**
     * Colours the status bar with the current theme's dark primary colour.
     */
    public static void setupScreen(Activity activity) {
        TypedValue value = new TypedValue();
        // resolveAttribute returns false when the theme has no colorPrimaryDark; the status bar
        // then keeps its current colour.
        if (activity.getTheme().resolveAttribute(R.attr.colorPrimaryDark, value, true)) {
            activity.getWindow().setStatusBarColor(value.data);
        }
    }
}
