/*
 * Checks which files FileScanTask reports for each scan code, using files that Host.put creates
 * under the messenger folder and a Scan recorder that collects the callbacks. scan starts one
 * task, settles so its posted work completes, and checks that reportDone came with the same code.
 * found then holds the reported paths relative to the WhatsApp folder in the order reported, while
 * count and bytes hold the last progress report.
 */
package com.talmerex.whatsalltools.media;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.talmerex.whatsalltools.Host;
import com.talmerex.whatsalltools.callbacks.CleanerCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Which folders and names feed which scan code (the cleaner's categories). */
@RunWith(RobolectricTestRunner.class)
public class FileScanTaskTest {

    /** The file each code finds, by code; received and sent files go to different codes. */
    private static final String[] FOUND = {null,
            "Media/WhatsApp Images/r.jpg", "Media/WhatsApp Video/r.mp4", "Media/WhatsApp Audio/r.mp3",
            "Media/WhatsApp Voice Notes/v.opus", "Media/WhatsApp Documents/r.pdf", "Databases/msgstore.db.crypt14",
            "Media/WhatsApp Animated Gifs/r.mp4", "Media/WhatsApp Profile Photos/p.jpg", "Media/WallPaper/w.jpg",
            "Media/WhatsApp Animated Gifs/Sent/s.mp4", "Media/WhatsApp Video/Sent/s.mp4",
            "Media/WhatsApp Images/Sent/s.jpg", "Media/WhatsApp Audio/Sent/s.m4a",
            "Media/WhatsApp Documents/Sent/s.docx"};

    @Before
    public void setUp() throws Exception {
        Host.boot();
    }

    @Test
    public void eachCodeReadsItsOwnFolder() throws Exception {
        // All files exist before any scan, so each code must ignore the other thirteen; a size of
        // 1000 plus the code makes a stray file show up in bytes.
        for (int code = 1; code < FOUND.length; code++) {
            Host.put("WhatsApp/" + FOUND[code], 1000 + code, 0);
        }
        for (int code = 1; code < FOUND.length; code++) {
            Scan scan = scan(code);
            // For example, code 12 must find only Media/WhatsApp Images/Sent/s.jpg, one file of
            // 1012 bytes, while code 1 must skip that Sent folder.
            assertEquals("code " + code, Collections.singletonList(FOUND[code]), scan.found);
            assertEquals("code " + code, 1, scan.count);
            assertEquals("code " + code, 1000 + code, scan.bytes);
        }
    }

    @Test
    public void mediaFiltersLeaveOutOtherEntriesAndListNewestFirst() throws Exception {
        // The .nomedia entries in each media folder must be left out of every listing.
        for (String folder : new String[]{"Images", "Video", "Audio", "Documents", "Animated Gifs"}) {
            Host.put("WhatsApp/Media/WhatsApp " + folder + "/.nomedia", 0, 0);
        }
        // This sent image lies inside the images folder, yet code 1 must leave it out.
        Host.put("WhatsApp/Media/WhatsApp Images/Sent/s.jpg", 10, 0);
        Host.put("WhatsApp/Media/WhatsApp Images/old.jpg", 10, 1_000_000);
        Host.put("WhatsApp/Media/WhatsApp Images/new.jpeg", 10, 3_000_000);
        // Extensions match regardless of case, so .jpg, .jpeg and .JPG all count, and the file
        // with the largest third argument is listed first.
        Host.put("WhatsApp/Media/WhatsApp Images/mid.JPG", 10, 2_000_000);
        Host.put("WhatsApp/Media/WhatsApp Audio/a.amr", 10, 0);

        assertEquals(Arrays.asList("Media/WhatsApp Images/new.jpeg", "Media/WhatsApp Images/mid.JPG",
                "Media/WhatsApp Images/old.jpg"), scan(1).found);
        assertEquals(Collections.singletonList("Media/WhatsApp Audio/a.amr"), scan(3).found);
        // Codes 2, 5 and 7 find nothing, because their folders hold only .nomedia.
        for (int code : new int[]{2, 5, 7}) {
            assertEquals("code " + code, Collections.emptyList(), scan(code).found);
        }
    }

    private static Scan scan(int code) throws Exception {
        Scan scan = new Scan();
        // The task reports through the callback after start; Host.settle lets it run to its end
        // before the checks.
        new FileScanTask(scan).start(code);
        Host.settle();
        // reportDone must have arrived with the same code; otherwise finished is still -1.
        assertEquals("finished", code, scan.finished);
        return scan;
    }

    /** Records what one scan reports. */
    private static final class Scan implements CleanerCallback {
        final List<String> found = new ArrayList<>();
        /**
         * The value -1 means no progress report arrived.
         */
        int count = -1;
        long bytes = -1;
        int finished = -1;

        @Override
        public void reportProgress(int code, int count, long size) {
            // Each report overwrites the previous one, so the checks see the last report received.
            this.count = count;
            this.bytes = size;
        }

        @Override
        public void reportFinished(ArrayList<File> files, int code, String size) {
            // Paths are cut to the part after the WhatsApp folder, the same form as the FOUND
            // entries; the size string is not recorded.
            String root = new File(Environment.getExternalStorageDirectory(), "WhatsApp").getPath() + "/";
            for (File file : files) {
                found.add(file.getPath().substring(root.length()));
            }
        }

        @Override
        public void reportDone(int code) {
            finished = code;
        }
    }
}
