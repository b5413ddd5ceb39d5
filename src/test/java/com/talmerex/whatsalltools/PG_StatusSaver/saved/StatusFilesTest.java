/*
 * Tests how StatusFiles lists statuses from the WhatsApp status folder and from the saved folder,
 * and which storage roots it scans. setUp boots the host and calls prepareFolderPaths before each
 * test. The listing test sets the static filterMode to several values and compares file names in
 * list order. The volume test changes the public directory that Robolectric reports and calls
 * prepareFolderPaths again before it lists.
 */
package com.talmerex.whatsalltools.PG_StatusSaver.saved;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.talmerex.whatsalltools.Host;
import com.talmerex.whatsalltools.PG_StatusSaver.config.AppConstants;
import com.talmerex.whatsalltools.PG_StatusSaver.model.StatusItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * How StatusFiles finds statuses: the filter modes, the order, and the storage roots it scans.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusFilesTest {

    /**
     * Relative path with no leading slash, so it can be placed under any storage root, whether
     * through Host.put or new File(card, WA).
     */
    private static final String WA = "WhatsApp/Media/.Statuses/";

    private Context context;

    @Before
    public void setUp() throws Exception {
        Host.boot();
        context = RuntimeEnvironment.getApplication();
        // Runs before each listing so StatusFiles has its folder paths; the volume test repeats
        // the call each time it changes the storage directory.
        StatusFiles.prepareFolderPaths(context);
    }

    @Test
    public void bothListsFilterByModeNewestFirst_skippingUnknownTypes() throws Exception {
        // The same five files go into both the status folder and the saved folder, so the two
        // listings can be checked against the same expected names.
        for (String folder : new String[]{WA, AppConstants.savedFolderPath}) {
            Host.put(folder + "a.jpg", 1, 2_000_000_000L);
            Host.put(folder + "b.mp4", 1, 3_000_000_000L);
            Host.put(folder + "c.png", 1, 1_000_000_000L);
            // The .nomedia and .xyz files are the newest, yet neither is expected in any list, so
            // an unknown type is dropped whatever its time. The media files are expected in the
            // order b (3e9), a (2e9), c (1e9).
            Host.put(folder + ".nomedia", 0, 4_000_000_000L);
            Host.put(folder + "d.xyz", 1, 5_000_000_000L);
        }
        // With this value, the expected listing below holds both the images and the video.
        StatusFiles.filterMode = 11;
        List<StatusItem> all = StatusFiles.listAllFolderFiles(context);
        assertEquals(Arrays.asList("b.mp4", "a.jpg", "c.png"), names(all));
        assertTrue(all.get(0).isVideo());
        // The saved folder is expected to give the same filtering and newest-first order as the
        // status folder.
        assertEquals(names(all), names(StatusFiles.listSavedFiles(context)));

        StatusFiles.filterMode = StatusFiles.MODE_IMAGE;
        assertEquals(Arrays.asList("a.jpg", "c.png"), names(StatusFiles.listAllFolderFiles(context)));
        assertEquals(Arrays.asList("a.jpg", "c.png"), names(StatusFiles.listSavedFiles(context)));

        StatusFiles.filterMode = StatusFiles.MODE_VIDEO;
        assertEquals(Arrays.asList("b.mp4"), names(StatusFiles.listAllFolderFiles(context)));
        assertEquals(Arrays.asList("b.mp4"), names(StatusFiles.listSavedFiles(context)));
        // filterMode is static, so it is set back here to keep its value from carrying into other
        // tests.
        StatusFiles.filterMode = 11;
    }

    @Test
    public void everyStorageVolumeIsListed_thePrimaryOnce() throws Exception {
        File primary = Environment.getExternalStorageDirectory();
        // The card root is an ordinary temp directory, and its file is created by hand with a
        // newer time (2e9) than phone.jpg (1e9).
        File card = RuntimeEnvironment.getTempDirectory().create("card").toFile();
        Host.put(WA + "phone.jpg", 1, 1_000_000_000L);
        File onCard = new File(card, WA + "card.jpg");
        onCard.getParentFile().mkdirs();
        new FileOutputStream(onCard).close();
        onCard.setLastModified(2_000_000_000L);

        // Robolectric reports one volume, the public directory's: first a card, then the primary.
        ShadowEnvironment.setExternalStoragePublicDirectory(card.toPath());
        StatusFiles.prepareFolderPaths(context);
        // Both roots are scanned, and card.jpg comes first because it is newer.
        assertEquals(Arrays.asList("card.jpg", "phone.jpg"), names(StatusFiles.listAllFolderFiles(context)));

        ShadowEnvironment.setExternalStoragePublicDirectory(primary.toPath());
        StatusFiles.prepareFolderPaths(context);
        // When the reported volume is the primary itself, phone.jpg is expected once, not once per
        // root.
        assertEquals(Arrays.asList("phone.jpg"), names(StatusFiles.listAllFolderFiles(context)));
    }

    /**
     * Reduces each item to the file name of its path, in list order, so lists can be compared with
     * Arrays.asList.
     */
    private static List<String> names(List<StatusItem> items) {
        List<String> names = new ArrayList<>();
        for (StatusItem item : items) {
            names.add(new File(item.getPath()).getName());
        }
        return names;
    }
}
