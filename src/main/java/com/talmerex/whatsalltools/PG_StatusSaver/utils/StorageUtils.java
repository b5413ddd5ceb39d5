package com.talmerex.whatsalltools.PG_StatusSaver.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the roots of the mounted storage volumes (internal shared storage and SD cards).
 */
public class StorageUtils {

    /**
     * Each volume's app-specific files folder, cut before "/Android/", gives that volume's root.
     * For example, "/storage/1234-ABCD/Android/data/<package>/files" gives "/storage/1234-ABCD".
     * Volumes that are not mounted come back as null and are skipped.
     */
    public static String[] getStorageRoots(Context context) {
        List<String> roots = new ArrayList<>();

        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        for (File dir : dirs) {
            if (dir == null)
                continue;

            String path = dir.getAbsolutePath();
            int index = path.indexOf("/Android/");
            // The test is index > 0, not >= 0, so a path that begins with "/Android/" is kept
            // whole.
            if (index > 0)
                path = path.substring(0, index);

            // Duplicates are dropped while order is kept, so the primary volume stays first.
            if (!roots.contains(path))
                roots.add(path);
        }

        return roots.toArray(new String[0]);
    }
}
