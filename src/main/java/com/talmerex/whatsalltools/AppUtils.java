package com.talmerex.whatsalltools;

import android.content.Context;
import android.util.TypedValue;

/**
 * Small theme look-ups shared by the screens.
 */
public class AppUtils {

    /**
     * The resource id of the theme's selectableItemBackground (the ripple of a tappable view).
     */
    public static int getSelectableItemBackground(Context context) {
        TypedValue value = new TypedValue();
        // The result is ignored. When the attribute does not resolve, resourceId stays 0, which
        // names no resource.
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
        return value.resourceId;
    }
}
