/*
 * Removes a file's rows from the external MediaStore Files index by matching its path in the DATA
 * column; the file on disk is not touched here.
 */
package com.talmerex.whatsalltools.media;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

public class MediaStoreHelper {

    /**
     * Tries the canonical path first, falling back to the absolute path if resolving it throws,
     * and returns true when a delete removes any row. For example, a symlinked path whose
     * canonical form has no row gets a second try with its absolute form.
     */
    public static boolean deleteFromMediaStore(ContentResolver contentResolver, File file) {

        String canonicalPath;
        try {

            canonicalPath = file.getCanonicalPath();


        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        Uri uri = MediaStore.Files.getContentUri("external");
        int result = contentResolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        System.out.println("<<<checking GalleryActivity.deleteFileFromMediaStore() " + result);

        if (result != 0) {
            return true;
        }
        String absolutePath = file.getAbsolutePath();
        // Retry with the absolute path only when it differs; like the first attempt, any nonzero
        // count of deleted rows gives true.
        if (!absolutePath.equals(canonicalPath)) {
            result = contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            System.out.println("<<<checking GalleryActivity.deleteFileFromMediaStore() " + result);
            return result != 0;
        }
        return false;
    }
}
