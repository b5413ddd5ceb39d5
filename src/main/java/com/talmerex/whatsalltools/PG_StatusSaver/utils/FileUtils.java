package com.talmerex.whatsalltools.PG_StatusSaver.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.talmerex.whatsalltools.PG_StatusSaver.config.AppConstants;
import com.talmerex.whatsalltools.PG_StatusSaver.model.AppVariant;
import com.talmerex.whatsalltools.PG_StatusSaver.model.StatusItem;
import com.talmerex.whatsalltools.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * File work of the status saver: copying statuses into the saved folder, deleting and sharing
 * them. Shared files go out as content URIs of the app's FileProvider ("<package>.provider").
 */
public class FileUtils {

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Copies the file into the saved folder under its own name and has the media scanner index
     * the copy. Returns true when the copy was written.
     */
    public static boolean copyToSavedFolder(Context context, String path) {
        File folder = new File(AppConstants.SAVED_FOLDER);
        // The folder is created on the first save. If it cannot be made, nothing is copied and
        // false is returned.
        if (!folder.exists() && !folder.mkdirs())
            return false;

        File source = new File(path);
        // The target keeps the source's name, so saving the same status twice overwrites the
        // earlier copy.
        File target = new File(folder, source.getName());

        // try-with-resources closes both streams even when the copy throws.
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // On failure the scan below is skipped, and any bytes already written stay in the
            // target file.
            return false;
        }

        // The scan runs asynchronously and makes the copy appear in media apps.
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[]{target.getAbsolutePath()}, null, null);
        return true;
    }

    /**
     * Per-file results are dropped, so one failed copy does not stop the rest.
     */
    public static void saveFiles(Context context, List<StatusItem> items) {
        for (StatusItem item : items) {
            copyToSavedFolder(context, item.getPath());
        }
    }

    /**
     * Deletes the file and has the media scanner drop it. Returns true when it was deleted.
     */
    public static boolean deleteFile(Context context, String path) {
        File file = new File(path);
        boolean deleted = file.delete();

        if (deleted) {
            // Scanning a path that no longer exists removes it from the media index.
            MediaScannerConnection.scanFile(context.getApplicationContext(),
                    new String[]{file.getAbsolutePath()}, null, null);
        }
        return deleted;
    }

    /**
     * Per-file results are dropped, so one failed delete does not stop the rest.
     */
    public static void deleteFiles(Context context, List<StatusItem> items) {
        for (StatusItem item : items) {
            deleteFile(context, item.getPath());
        }
    }

    /**
     * Sends the files in one ACTION_SEND_MULTIPLE. A repost goes straight to the WhatsApp app that
     * AppVariant.resolveInstalledPackage finds; otherwise, or when none is installed, a chooser
     * lists every app that accepts them.
     */
    public static void shareFiles(Context context, List<StatusItem> items, boolean repost) {
        ArrayList<Uri> uris = new ArrayList<>();
        boolean hasImage = false;
        boolean hasVideo = false;

        for (StatusItem item : items) {
            // getUriForFile throws IllegalArgumentException for a path outside the provider's
            // configured roots.
            uris.add(FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".provider",
                    new File(item.getPath())));
            if (item.isVideo())
                hasVideo = true;
            else
                hasImage = true;
        }

        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        if (hasImage && hasVideo)
            intent.setType("*/*");
        else if (hasVideo)
            intent.setType("video/*");
        else
            intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // This flag lets the receiving app read the content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // resolveInstalledPackage returns null when no variant is installed; the chooser is then
        // used.
        String packageName = repost ? AppVariant.resolveInstalledPackage(context) : null;

        Intent launch;
        if (packageName != null) {
            // If that package cannot handle the intent, startActivity throws
            // ActivityNotFoundException.
            intent.setPackage(packageName);
            launch = intent;
        } else {
            launch = Intent.createChooser(intent, context.getString(R.string.share));
        }

        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK,
        // otherwise startActivity throws.
        if (!(context instanceof Activity))
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launch);
    }
}
