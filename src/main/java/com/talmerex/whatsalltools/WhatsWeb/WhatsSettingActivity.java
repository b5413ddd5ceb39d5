package com.talmerex.whatsalltools.WhatsWeb;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.talmerex.whatsalltools.PG_StatusSaver.settings.AppSettings;
import com.talmerex.whatsalltools.R;

/**
 * The web client's settings screen. The preferences live in the default SharedPreferences, which
 * Whats_Web_Activity reads when it sets up its WebView: webSounds, hideKeyboard and textSize
 * (NORMAL, LARGE, LARGER, SMALL or SMALLER). A change applies the next time the web screen opens.
 */
public class WhatsSettingActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate, because PreferenceActivity inflates its list
        // layout there.
        if (AppSettings.getInstance(getApplicationContext()).getSettings().isDarkMode()) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.LightTheme);
        }
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.whats_web_preferences);
    }
}
