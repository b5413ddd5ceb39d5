/*
 * Intent extra keys shared between the screens that launch previews and the activities that read
 * them.
 */
package com.talmerex.whatsalltools.PG_StatusSaver;

public class StatusExtras {
    public static String extraData = "DATA";
    public static String extraPosition = "POSITION";
    public static String extraSaved = "SAVED";
    public static String extraFastPreview = "FASTPREVIEW";
}
