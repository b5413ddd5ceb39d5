/*
 * Loads and stores the status saver settings in the app's default SharedPreferences under fixed
 * keys. getInstance hands out one shared instance per application context. getSettings builds a
 * new StatusSaverState from the stored values or their defaults, and saveSettings writes every
 * field of a state back in one edit. Nothing is cached between calls, so a state read earlier does
 * not see later saves.
 */
package com.talmerex.whatsalltools.PG_StatusSaver.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.talmerex.whatsalltools.PG_StatusSaver.model.AppVariant;

/**
 * The one settings store of the status saver, kept in the default SharedPreferences. Each
 * getSettings call reads a fresh StatusSaverState; saveSettings writes one back.
 */
public class AppSettings {

    private static final String KEY_SELECTED_APP = "status_selected_app";
    private static final String KEY_DARK_MODE = "status_dark_mode";
    private static final String KEY_AUTO_SAVE = "status_auto_save";
    private static final String KEY_EXIT_DIALOG = "status_exit_dialog";
    private static final String KEY_LAUNCH_COUNT = "status_launch_count";
    private static final String KEY_RATING_PROMPTS = "status_rating_prompts";
    private static final String KEY_RATING_SHOWN = "status_rating_shown";
    private static final String KEY_LAST_RATING_TIME = "status_last_rating_time";

    private static AppSettings instance;

    private final Context context;
    private final SharedPreferences preferences;

    private AppSettings(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * One store per process, bound to the application context.
     */
    public static synchronized AppSettings getInstance(Context context) {
        // Binding to the application context rather than an activity keeps the singleton from
        // holding on to a finished activity; the given context is used only when it reports no
        // application context.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A new instance replaces the old one whenever the application context differs from the
        // one bound before.
        if (instance == null || instance.context != appContext) {
            instance = new AppSettings(appContext);
        }
        return instance;
    }

    public StatusSaverState getSettings() {
        AppVariant selectedApp;
        try {
            // The app is stored by its enum name; a stored name that matches no AppVariant
            // constant makes valueOf throw, and the state then falls back to WA.
            selectedApp = AppVariant.valueOf(preferences.getString(KEY_SELECTED_APP, AppVariant.WA.name()));
        } catch (IllegalArgumentException e) {
            selectedApp = AppVariant.WA;
        }

        StatusSaverState state = new StatusSaverState();
        state.selectedApp = selectedApp;
        state.darkMode = preferences.getBoolean(KEY_DARK_MODE, false);
        state.autoSave = preferences.getBoolean(KEY_AUTO_SAVE, false);
        // Unlike the other switches, the exit dialog defaults to on.
        state.exitDialogEnabled = preferences.getBoolean(KEY_EXIT_DIALOG, true);
        state.launchCount = preferences.getInt(KEY_LAUNCH_COUNT, 0);
        state.ratingPrompts = preferences.getInt(KEY_RATING_PROMPTS, 0);
        state.ratingShown = preferences.getBoolean(KEY_RATING_SHOWN, false);
        state.lastRatingTime = preferences.getLong(KEY_LAST_RATING_TIME, 0L);
        return state;
    }

    public void saveSettings(StatusSaverState state) {
        // apply writes in the background; a null exitDialogEnabled is stored as false.
        preferences.edit()
                .putString(KEY_SELECTED_APP, state.selectedApp.name())
                .putBoolean(KEY_DARK_MODE, state.darkMode)
                .putBoolean(KEY_AUTO_SAVE, state.autoSave)
                .putBoolean(KEY_EXIT_DIALOG, state.exitDialogEnabled != null && state.exitDialogEnabled)
                .putInt(KEY_LAUNCH_COUNT, state.launchCount)
                .putInt(KEY_RATING_PROMPTS, state.ratingPrompts)
                .putBoolean(KEY_RATING_SHOWN, state.ratingShown)
                .putLong(KEY_LAST_RATING_TIME, state.lastRatingTime)
                .apply();
    }
}
