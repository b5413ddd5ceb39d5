/*
 * Shows the status saver settings, with dark mode and auto-save switches that can also be flipped
 * by tapping their rows. A switch change updates the shared StatusSaverState and saves it through
 * AppSettings. Auto-save also starts or stops AutoSaveService, and dark mode sets the app-wide
 * night mode and recreates this screen with a REFRESH extra. The static initialDarkMode keeps the
 * theme from first entry across those recreations. A back press uses it to decide whether to
 * reopen MainActivity or simply finish.
 */
package com.talmerex.whatsalltools.PG_StatusSaver;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.talmerex.whatsalltools.AppHelper;
import com.talmerex.whatsalltools.PG_StatusSaver.settings.AppSettings;
import com.talmerex.whatsalltools.PG_StatusSaver.settings.StatusSaverState;
import com.talmerex.whatsalltools.R;

public class ConfigActivity extends AppCompatActivity {
    private Switch darkModeSwitch;
    private Switch autoSaveSwitch;
    private StatusSaverState settings;
    private View darkModeRow;
    private View autoSaveRow;
    /**
     * Static so it survives the finish-and-restart in onDarkModeToggled; onCreate sets it only
     * when REFRESH is absent.
     */
    private static boolean initialDarkMode;
    private InterstitialAd interstitialAd;

    public void onAutoSaveToggled(CompoundButton button, boolean state) {
        if (state) {
            settings.setAutoSave(true);
            AutoSaveService.start(this);
        } else {
            settings.setAutoSave(false);
            stopService(new Intent(this, AutoSaveService.class));
        }
        AppSettings.getInstance(getApplicationContext()).saveSettings(settings);
    }

    public void onDarkModeToggled(CompoundButton button, boolean state) {
        if (state) {
            settings.setDarkMode(true);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            settings.setDarkMode(false);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        AppSettings.getInstance(getApplicationContext()).saveSettings(settings);
        // Restarts this screen without animation so onCreate applies the new theme; REFRESH keeps
        // initialDarkMode unchanged.
        Intent intent = new Intent(this, this.getClass());
        intent.putExtra("REFRESH", true);
        finish();
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // For example, entering in light mode and switching to dark leaves initialDarkMode false
        // and isDarkMode true, so MainActivity is reopened to pick up the theme.
        if (initialDarkMode != settings.isDarkMode()) {
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(0, 0);
            finish();
        } else {
            if (interstitialAd == null) {
                finish();
            } else {
                interstitialAd.show(ConfigActivity.this);
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = AppSettings.getInstance(getApplicationContext()).getSettings();
        // The theme must be set before setContentView so the inflated views use it.
        if (settings.isDarkMode()) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.LightTheme);
        }
        setContentView(R.layout.status_activity_config);

        AppHelper.setupScreen(this);

        this.darkModeRow = findViewById(R.id.dark_mode);
        this.darkModeSwitch = findViewById(R.id.dark_mode_switch);

        this.autoSaveRow = findViewById(R.id.auto_save);
        this.autoSaveSwitch = findViewById(R.id.auto_save_switch);

        if (!getIntent().getBooleanExtra("REFRESH", false)) {
            initialDarkMode = settings.isDarkMode();
        }

        // Close button
        findViewById(R.id.close).setOnClickListener(v -> onBackPressed());

        // The saved state is restored before the listeners are attached, so it does not restart
        // the service or recreate the screen.
        if (settings.isDarkMode()) {
            this.darkModeSwitch.setChecked(true);
        }
        if (settings.isAutoSaveEnabled()) {
            this.autoSaveSwitch.setChecked(true);
        }

        this.autoSaveRow.setOnClickListener(v -> this.autoSaveSwitch.setChecked(!this.autoSaveSwitch.isChecked()));
        this.darkModeRow.setOnClickListener(v -> this.darkModeSwitch.setChecked(!this.darkModeSwitch.isChecked()));

        this.autoSaveSwitch.setOnCheckedChangeListener((v, b) -> onAutoSaveToggled(v, b));
        this.darkModeSwitch.setOnCheckedChangeListener((v, b) -> onDarkModeToggled(v, b));
    }
}
