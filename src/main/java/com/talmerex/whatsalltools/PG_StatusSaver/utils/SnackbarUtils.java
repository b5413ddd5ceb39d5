package com.talmerex.whatsalltools.PG_StatusSaver.utils;

import android.content.Context;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Builds the status saver's snackbars; the caller shows them.
 */
public class SnackbarUtils {

    /**
     * A short snackbar on the given view, not yet shown.
     */
    public static Snackbar make(Context context, View view, String text) {
        // The context is not used; Snackbar finds its parent layout from the view.
        return Snackbar.make(view, text, Snackbar.LENGTH_SHORT);
    }
}
