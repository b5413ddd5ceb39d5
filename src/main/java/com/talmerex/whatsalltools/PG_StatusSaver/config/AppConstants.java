package com.talmerex.whatsalltools.PG_StatusSaver.config;

import android.os.Environment;

/**
 * Where saved statuses go: savedFolderPath is relative to the external storage root and
 * SAVED_FOLDER is the same folder as an absolute path. Both end with "/", so a file name can be
 * appended directly.
 */
public class AppConstants {
    /**
     * SAVED_FOLDER is built from this value, so changing it also moves the absolute folder.
     */
    public static final String savedFolderPath = "WhatsAllTools/Saved Statuses/";

    // Read once, when the class is first used.
    public static final String SAVED_FOLDER =
            Environment.getExternalStorageDirectory().toString() + "/" + savedFolderPath;
}
