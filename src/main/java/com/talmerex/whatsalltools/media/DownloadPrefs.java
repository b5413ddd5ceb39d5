/*
 * Writes two boolean flags into the app's default SharedPreferences. There are no getters, so
 * readers must use the keys "dummmydownload" and "downloadbool" by name.
 */
package com.talmerex.whatsalltools.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DownloadPrefs {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public DownloadPrefs(Context context) {
        setPrefs(PreferenceManager.getDefaultSharedPreferences(context));
        editor = getPrefs().edit();
    }

    private SharedPreferences getPrefs() {
        return prefs;
    }

    private void setPrefs(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Each setter commits synchronously on the shared editor, so the value is stored when it
     * returns.
     */
    public void setDummyDownloadEnabled(boolean dummyDownloadEnabled) {
        editor.putBoolean("dummmydownload", dummyDownloadEnabled);
        editor.commit();
    }

    public void setDownloadEnabled(boolean downloadEnabled) {
        editor.putBoolean("downloadbool", downloadEnabled);
        editor.commit();
    }

}
