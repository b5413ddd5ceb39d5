package com.talmerex.whatsalltools.PG_StatusSaver.settings;

import com.talmerex.whatsalltools.PG_StatusSaver.model.AppVariant;

/**
 * The status saver's settings as one plain object. Changes stay in this object until it is handed
 * back to AppSettings.saveSettings.
 */
public class StatusSaverState {

    // Package-private so that AppSettings can load and store every field.
    AppVariant selectedApp = AppVariant.WA;
    boolean darkMode;
    boolean autoSave;
    /**
     * This flag is boxed, so it can be null; saveSettings stores null as false.
     */
    Boolean exitDialogEnabled = true;
    /**
     * launchCount has only a getter, so only code in this package can change it.
     */
    int launchCount;
    int ratingPrompts;
    boolean ratingShown;
    long lastRatingTime;

    public boolean isDarkMode() {
        return darkMode;
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

    public boolean isAutoSaveEnabled() {
        return autoSave;
    }

    public void setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
    }

    /**
     * False: the app has no purchase flow, so no user has paid.
     */
    public boolean isPremium() {
        return false;
    }

    public AppVariant getSelectedApp() {
        return selectedApp;
    }

    public void setSelectedApp(AppVariant selectedApp) {
        this.selectedApp = selectedApp;
    }

    /**
     * Returns the boxed value, so a caller that unboxes it relies on it not being null.
     */
    public Boolean isExitDialogEnabled() {
        return exitDialogEnabled;
    }

    public int getLaunchCount() {
        return launchCount;
    }

    /**
     * Adds one rating prompt and returns the new total.
     */
    public int incrementRatingPrompt() {
        // The new total is kept only in this object until the state goes back through
        // saveSettings.
        ratingPrompts++;
        return ratingPrompts;
    }

    public void setRatingShown(boolean ratingShown) {
        this.ratingShown = ratingShown;
    }

    public void setLastRatingTime(long lastRatingTime) {
        this.lastRatingTime = lastRatingTime;
    }
}
