/*
 * Locates, deletes, measures and opens media files on shared storage, keeping no state beyond the
 * constant folder paths. deleteFiles walks each given file or folder depth-first through
 * deleteRecursively. sumSizes and formatSize turn a list of byte counts into one readable label.
 * openFile picks a viewer through an ACTION_VIEW intent, using the type from getMimeType, and
 * scanMediaFile asks the system media scanner to index a path.
 */
package com.talmerex.whatsalltools.media2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

public class MediaFileUtils {

    /**
     * Each path is built once, when the class first loads, by appending a fixed relative path to
     * the external storage root; every Sent folder lies inside its matching media folder, so a
     * recursive delete of the parent also reaches it.
     */
    public final static String imagesDir = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/WhatsApp Images";
    public final static String imagesSentDir = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/WhatsApp Images/Sent";

    public final static String videoDir = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/WhatsApp Video";
    public final static String videoSentDir = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/WhatsApp Video/Sent";

    public final static String audioDir = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/WhatsApp Audio";
    public final static String audioSentDir = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/WhatsApp Audio/Sent";

    public final static String voiceNotesDir = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/WhatsApp Voice Notes";
    public final static String documentsDir = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/WhatsApp Documents";
    public final static String documentsSentDir = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/WhatsApp Documents/Sent";

    public final static String databasesDir = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Databases";

    public final static String gifsDir = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/WhatsApp Animated Gifs";
    public final static String gifsSentDir = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/WhatsApp Animated Gifs/Sent";

    public final static String profilePhotosDir = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/WhatsApp Profile Photos";


    public final static String wallpaperDir = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/WallPaper";

    /**
     * A null MIME type array lets the scanner infer the type from the file extension; the listener
     * is empty, so callers are never told when indexing ends.
     */
    public static void scanMediaFile(final Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }


    /**
     * Children go before their parent because File.delete fails on a non-empty directory; the
     * boolean results are ignored, so anything that cannot be deleted is skipped without notice.
     */
    public static void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            // listFiles() returns null when the directory cannot be read; then only the directory's
            // own delete below is tried, and the other entries of the batch still go.
            File[] children = fileOrDirectory.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * Each entry is made absolute, then deleted with everything under it; an empty list does
     * nothing.
     */
    public static void deleteFiles(ArrayList<File> mediaFiles) {
        for (File mediaFile : mediaFiles) {
            deleteRecursively(mediaFile.getAbsoluteFile());
        }
    }

    /**
     * Integer division truncates rather than rounds: 1,500,000 bytes gives 1464 KB, then 1 MB;
     * 5,368,709,120 bytes gives 5,242,880 KB, 5120 MB, then 5 GB. Anything under 1024 bytes reads
     * 0 KB.
     */
    public static String formatSize(long length) {

        String unit = "KB";
        long size = length / 1024;

        if (size >= 1024) {
            size /= 1024;
            if (size < 1024) {
                unit = "MB";
            } else {
                size /= 1024;
                unit = "GB";
            }
        }

        // Commas go in every three digits from the right: for 1500 the length is 4, so i starts at
        // 1 and the result is 1,500; only the GB branch can reach four digits, since KB and MB
        // stay below 1024.
        StringBuilder sb = new StringBuilder(Long.toString(size));
        for (int i = sb.length() - 3; i > 0; i -= 3)
            sb.insert(i, ',');

        return sb.append(" " + unit).toString();
    }

    /**
     * Starts from 0, so an empty list sums to 0; a null element throws NullPointerException when
     * it is unboxed.
     */
    public static Long sumSizes(ArrayList<Long> sizes) {
        Long totalSize = 0L;
        for (Long aSize : sizes) {
            totalSize += aSize;
        }
        return totalSize;
    }

    /**
     * Returns null when the extension has no known MIME type, and openFile then sends its intent
     * with a null type.
     */
    public static String getMimeType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String mimeType = null;
        if (extension != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return mimeType;
    }

    public static void openFile(String path, Context context) {
        File file = new File(path);
        String mimeType = getMimeType(path);
        try {
            // From Android 7 a file URI handed to another app throws FileUriExposedException, so
            // the file goes through a FileProvider content URI (authority: package name plus
            // .provider) with read access granted to the receiving app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                intent.setDataAndType(contentUri, mimeType);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            } else {
                Uri apkURI = Uri.fromFile(file);
                Intent intent = new Intent(Intent.ACTION_VIEW, apkURI);
                intent.setDataAndType(apkURI, mimeType);
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "Oops! No Applications found to open this", Toast.LENGTH_SHORT).show();
        }
    }
}
