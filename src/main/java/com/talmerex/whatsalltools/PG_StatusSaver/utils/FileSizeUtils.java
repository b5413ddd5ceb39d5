/*
 * Reports the free and total space of the primary external storage as display strings. StatFs
 * reads the volume's byte counts at call time, and MediaFileUtils.formatSize turns them into text.
 */
package com.talmerex.whatsalltools.PG_StatusSaver.utils;

import android.os.Environment;
import android.os.StatFs;

import com.talmerex.whatsalltools.media2.MediaFileUtils;

/**
 * Free and total space of the external storage, formatted for display.
 */
public class FileSizeUtils {

    public static String getAvailableStorage() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return MediaFileUtils.formatSize(stat.getAvailableBytes());
    }

    public static String getTotalStorage() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return MediaFileUtils.formatSize(stat.getTotalBytes());
    }
}
