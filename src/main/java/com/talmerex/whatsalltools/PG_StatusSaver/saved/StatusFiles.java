/*
 * Builds StatusItem lists from files on external storage: listSavedFiles reads the one saved
 * folder, and listAllFolderFiles reads each status folder of the selected app under each storage
 * root. Both guess each file's MIME type from its name, keep files according to the static
 * filterMode and sort the result newest first. listAllFolderFiles fills the cached folderPaths
 * through prepareFolderPaths on its first call.
 */
package com.talmerex.whatsalltools.PG_StatusSaver.saved;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.talmerex.whatsalltools.PG_StatusSaver.config.AppConstants;
import com.talmerex.whatsalltools.PG_StatusSaver.model.StatusItem;
import com.talmerex.whatsalltools.PG_StatusSaver.settings.AppSettings;
import com.talmerex.whatsalltools.PG_StatusSaver.settings.StatusSaverState;
import com.talmerex.whatsalltools.PG_StatusSaver.utils.StorageUtils;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * يقرأ ملفات الحالات من مجلدات التخزين الخارجي ويفرزها حسب تاريخ التعديل، الأحدث أولاً.
 */
public class StatusFiles {
    /**
     * MODE_VIDEO keeps only videos and MODE_IMAGE keeps only images; any other value, including
     * the starting 11, keeps every file with a known type. It is static, so one setting applies to
     * every caller.
     */
    public static int filterMode = 11;
    /**
     * Null until prepareFolderPaths runs; after that the same list is reused on every later call.
     */
    private static List<String> folderPaths;

    public static final int MODE_VIDEO = 33;
    public static final int MODE_IMAGE = 22;

    public static List<StatusItem> listSavedFiles(Context context) {
        List<StatusItem> statusItems = new ArrayList<>();
        String folder = Environment.getExternalStorageDirectory().toString();
        folder += "/" + AppConstants.savedFolderPath;
        File dir = new File(folder);
        // A missing folder, or one that cannot be listed, gives an empty list rather than null.
        if (!dir.exists())
            return statusItems;

        File statusFiles[] = dir.listFiles();
        if (statusFiles == null) {
            return statusItems;
        }
        for (File file : statusFiles) {
            StatusItem item = new StatusItem();
            // The path is the folder text followed directly by the file name, with no separator
            // added here.
            item.setPath(folder + file.getName());
            item.setCaption(file.getName());
            item.setSize(file.length());
            item.setDate(file.lastModified());

            try {
                // The type is guessed from the file extension, so "a.jpg" gives "image/jpeg"; a
                // file with an unknown extension gives null and is skipped.
                String type = URLConnection.guessContentTypeFromName(file.getAbsolutePath());
                if (type == null)
                    continue;

                if (filterMode == MODE_VIDEO) {
                    if (type.startsWith("video")) {
                        item.setVideo(true);
                        statusItems.add(item);
                    }

                } else if (filterMode == MODE_IMAGE) {
                    if (type.startsWith("image")) {
                        statusItems.add(item);
                    }

                } else {
                    // In the default mode, video files are flagged as videos and every other typed
                    // file is kept as it is.
                    if (type.startsWith("video")) {
                        item.setVideo(true);
                    }
                    statusItems.add(item);
                }

            } catch (Exception e) {
                // A file that throws while being typed is left out and the scan goes on.
                continue;
            }
        }

        Collections.sort(statusItems, new Comparator<StatusItem>() {
            @Override
            public int compare(StatusItem statusItem, StatusItem t1) {
                return compareByModified(statusItem, t1);
            }
        });

        return statusItems;
    }

    public static List<StatusItem> listAllFolderFiles(Context context) {
        StatusSaverState prefs = AppSettings.getInstance(context.getApplicationContext()).getSettings();
        List<StatusItem> statusItems = new ArrayList<>();

        // Storage roots are looked up once and then reused.
        if (folderPaths == null)
            prepareFolderPaths(context);

        for (String folder : folderPaths) {
            // Checks every pairing of storage root and the selected app's status subfolder,
            // skipping pairings whose folder does not exist.
            for (String childFolder : prefs.getSelectedApp().getStatusFolders()) {
                String path = folder + childFolder;
                File dir = new File(path);
                if (dir.exists()) {
                    File statusFiles[] = dir.listFiles();
                    if (statusFiles != null) {
                        for (File file : statusFiles) {
                            StatusItem item = new StatusItem();
                            item.setPath(path + file.getName());
                            item.setCaption(file.getName());
                            item.setSize(file.length());
                            item.setDate(file.lastModified());

                            try {
                                String type = URLConnection.guessContentTypeFromName(file.getAbsolutePath());
                                if (type == null)
                                    continue;

                                if (filterMode == MODE_VIDEO) {
                                    if (type.startsWith("video")) {
                                        item.setVideo(true);
                                        statusItems.add(item);
                                    }

                                } else if (filterMode == MODE_IMAGE) {
                                    if (type.startsWith("image")) {
                                        statusItems.add(item);
                                    }

                                } else {
                                    if (type.startsWith("video")) {
                                        item.setVideo(true);
                                    }
                                    statusItems.add(item);
                                }

                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        }

        Collections.sort(statusItems, new Comparator<StatusItem>() {
            @Override
            public int compare(StatusItem statusItem, StatusItem t1) {
                return compareByLastModified(statusItem, t1);
            }
        });

        return statusItems;
    }

    public static void prepareFolderPaths(Context context) {
        String root = Environment.getExternalStorageDirectory().toString();
        String[] paths = null;
        try {
            paths = StorageUtils.getStorageRoots(context);
        } catch (Exception e) {
            // If the root lookup fails, the list starts empty and only the primary external root
            // is added below.
            paths = new String[0];
            e.printStackTrace();
        }

        folderPaths = new ArrayList<>();
        folderPaths.addAll(Arrays.asList(paths));

        // Strips one trailing slash so that "/storage/emulated/0/" and "/storage/emulated/0"
        // compare as equal.
        if (!TextUtils.isEmpty(root) && root.endsWith("/"))
            root = root.substring(0, root.length() - 1);

        boolean hasRoot = false;
        for (int i = 0; i < folderPaths.size(); i++) {
            String p = folderPaths.get(i);
            if (!TextUtils.isEmpty(p) && p.endsWith("/")) {
                p = p.substring(0, p.length() - 1);
                folderPaths.set(i, p);
            }
            if (p.equals(root))
                hasRoot = true;
        }

        // Adds the primary root when the lookup did not already return it, so it appears exactly
        // once.
        if (!hasRoot)
            folderPaths.add(root);
    }

   /**
    * Sorts newer first: dates 200 and 100 return -1, so the 200 item comes first. Comparing rather
    * than subtracting the long values keeps the result from overflowing an int. Ties return 0, and
    * Collections.sort keeps tied items in their scan order.
    */
   static int compareByModified(StatusItem statusItem, StatusItem statusItem1) {
        if (statusItem.getDate() == statusItem1.getDate())
            return 0;
        return statusItem.getDate() > statusItem1.getDate() ? -1 : 1;
    }

    /**
     * Gives the same order as compareByModified and is the one listAllFolderFiles uses.
     */
    static int compareByLastModified(StatusItem statusItem, StatusItem t1) {
        if (statusItem.getDate() == t1.getDate())
            return 0;
        return statusItem.getDate() > t1.getDate() ? -1 : 1;
    }

}
