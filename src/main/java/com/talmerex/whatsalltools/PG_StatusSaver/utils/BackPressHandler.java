package com.talmerex.whatsalltools.PG_StatusSaver.utils;

/**
 * Back-press hook of the status fragments: MainActivity asks the visible page, and a page that
 * answers true has consumed the press (it closed its selection toolbar).
 */
public interface BackPressHandler {
    /**
     * Return false to let the activity handle the press as usual.
     */
    boolean handleBackPress();
}
