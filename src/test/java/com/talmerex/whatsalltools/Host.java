package com.talmerex.whatsalltools;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * The host's part that Android does and Robolectric does not: one external storage that stays at
 * the same place for the whole run (the app reads its root once), the content providers that the
 * manifest declares, and the system's media store.
 */
public final class Host {

    /**
     * The path is resolved once against the working directory, so every boot in the run uses the
     * same absolute root.
     */
    private static final File STORAGE = new File("target/test-storage").getAbsoluteFile();

    private Host() {
    }

    /** Boots the device with an empty external storage and the manifest's providers installed. */
    public static void boot() throws Exception {
        if (STORAGE.exists()) {
            // Reverse order puts children before their parents, so each directory is already empty
            // when File.delete reaches it. A non-empty directory would not be deleted.
            try (Stream<java.nio.file.Path> paths = Files.walk(STORAGE.toPath())) {
                paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
        }
        STORAGE.mkdirs();
        // Set after the wipe, so the app sees an existing, empty root.
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        Context context = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo info : providers) {
            // create(info) attaches each provider with the authority from the manifest.
            // Class.forName needs the app's classes on the test classpath.
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
        // "media" is MediaStore's authority, so the app's media-store calls reach the class below.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** Writes a file of the given size under external storage, modified at the given time. */
    public static File put(String path, int size, long modified) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file holds size zero bytes, so its length equals size.
            out.write(new byte[size]);
        }
        // Set after the stream is closed, because writing would reset the modified time.
        file.setLastModified(modified);
        return file;
    }

    /** Lets background work (threads, AsyncTasks) finish and runs what it posts to the main thread. */
    public static void settle() throws InterruptedException {
        // Twenty rounds of 20 ms give background threads about 400 ms of real time. Each round
        // runs what they posted in the meantime, and the last idle catches posts made during the
        // final sleep.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The system's media store, as far as the app uses it: rows are removed when files go. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Queries return no cursor, so callers see no rows.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Every delete reports one row removed, whatever the selection.
            return 1;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
