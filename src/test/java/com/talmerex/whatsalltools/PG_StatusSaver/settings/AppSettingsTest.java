/*
 * Checks the settings store of the status saver: the values a fresh StatusSaverState carries, and
 * that the values written with saveSettings come back from a later getSettings, with premium still
 * false.
 */
package com.talmerex.whatsalltools.PG_StatusSaver.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talmerex.whatsalltools.PG_StatusSaver.model.AppVariant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The status saver's settings store: its defaults, and what a save keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    private final AppSettings store = AppSettings.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void defaults() {
        StatusSaverState state = store.getSettings();
        assertEquals(AppVariant.WA, state.getSelectedApp());
        assertFalse(state.isDarkMode());
        assertFalse(state.isAutoSaveEnabled());
        // The exit-dialog flag is a Boolean object, so it is compared with Boolean.TRUE.
        assertEquals(Boolean.TRUE, state.isExitDialogEnabled());
        assertEquals(0, state.getLaunchCount());
        // incrementRatingPrompt returns the count after adding one, so a result of 1 shows the
        // stored count starts at 0.
        assertEquals(1, state.incrementRatingPrompt());
        assertFalse(state.isPremium());
    }

    @Test
    public void savedChangesComeBack_premiumStaysOff() {
        StatusSaverState state = store.getSettings();
        state.setSelectedApp(AppVariant.GB);
        state.setDarkMode(true);
        state.setAutoSave(true);
        state.incrementRatingPrompt();
        state.setRatingShown(true);
        state.setLastRatingTime(1_000L);
        // The same state object that was read is changed and saved; the next getSettings call has
        // to rebuild it from the store.
        store.saveSettings(state);

        StatusSaverState back = store.getSettings();
        assertEquals(AppVariant.GB, back.getSelectedApp());
        assertTrue(back.isDarkMode());
        assertTrue(back.isAutoSaveEnabled());
        assertEquals(Boolean.TRUE, back.isExitDialogEnabled());
        // One increment was saved earlier, so this call returns 2, which shows the counter was
        // stored.
        assertEquals(2, back.incrementRatingPrompt());
        // Premium is never set here, and the save does not turn it on.
        assertFalse(back.isPremium());
    }
}
