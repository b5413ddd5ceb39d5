/*
 * Checks that a blob download in the web client runs a page script and that the base64 data the
 * page sends back is written to a type folder under a fixed DCIM path. Each test builds the web
 * activity, keeps its WebView shadow, and calls the registered download listener or the JavaScript
 * interface named Android directly. setUp records which folders and files already exist, so
 * tearDown deletes only what the test created: the tree of the new top folder when the saves made
 * one, else the new paths under MEDIA.
 */
package com.talmerex.whatsalltools.WhatsWeb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.talmerex.whatsalltools.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Web downloads: the page's data is saved under the fixed DCIM folder the app names; the
 * tests delete all they wrote there.
 */
@RunWith(RobolectricTestRunner.class)
public class WebMediaDownloaderTest {

    /**
     * An absolute path on the emulated storage, written out here rather than resolved through
     * Environment.
     */
    private static final File MEDIA = new File("/storage/emulated/0/DCIM/WhatWeb Media");
    private File made; // the first folder on the way to MEDIA that the saves create, if any
    /**
     * Paths under MEDIA that existed before the test; filled only when MEDIA already existed, and
     * never deleted.
     */
    private final Set<Path> kept = new HashSet<>();
    private ShadowWebView page;

    @Before
    public void setUp() throws Exception {
        Host.boot();
        // Climbs from MEDIA towards the root while the folder is missing, so made ends as the
        // highest missing ancestor; if only /storage/emulated/0 exists, made becomes its DCIM
        // child, and if MEDIA exists the loop never runs and made stays null.
        for (File f = MEDIA; !f.exists(); f = f.getParentFile()) {
            made = f;
        }
        if (made == null) {
            kept.addAll(walk(MEDIA));
        }
        Whats_Web_Activity web = Robolectric.buildActivity(Whats_Web_Activity.class).setup().get();
        page = Shadows.shadowOf(web.webView);
    }

    @After
    public void tearDown() throws IOException {
        // walk lists deepest first, so each file is deleted before its folder, and File.delete,
        // which only removes empty folders, can then remove the folders too.
        for (Path path : walk(made != null ? made : MEDIA)) {
            if (!kept.contains(path)) {
                path.toFile().delete();
            }
        }
    }

    @Test
    public void aDownloadRunsThePageScriptAndSavesWhatItReturns() throws Exception {
        String blob = "blob:https://web.whatsapp.com/0c1d-42";
        // The arguments after the URL are user agent, content disposition, MIME type and content
        // length; the listener answers with a toast and by loading a javascript: URL into the
        // page.
        page.getDownloadListener().onDownloadStart(blob, "agent", "", "image/jpeg", 5);
        assertEquals("Downloading...", ShadowToast.getTextOfLatestToast());
        String script = page.getLastLoadedUrl();
        // The script must fetch that very blob URL with a GET request and pass the encoded result
        // to the Android interface.
        assertTrue(script, script.startsWith("javascript:") && script.contains("xhr.open('GET', '" + blob + "'"));
        assertTrue(script, script.contains("Android.getBase64FromBlobData(base64data)"));

        // The page's script answers through the interface it names.
        downloader().getBase64FromBlobData("data:image/jpeg;base64," + Base64.encodeToString("photo".getBytes(), 0));
        List<File> saved = saved("WhatWeb Images");
        assertEquals(1, saved.size());
        assertTrue(saved.get(0).getName(), saved.get(0).getName().matches("Web-Img-.+\\.jpeg"));
        // Flag 0 is Base64.DEFAULT; the downloader must decode the data URL back to exactly the
        // five bytes of photo.
        assertArrayEquals("photo".getBytes(), Files.readAllBytes(saved.get(0).toPath()));
    }

    @Test
    @Config(qualifiers = "ja-rJP") // dates read "2024/01/05 4:57:19"
    public void eachTypeGoesToTheFolderOfItsType() throws Exception {
        // Rows of MIME type, expected folder and extension; text/plain has no folder, and the
        // final count of seven files shows it is saved nowhere, while .docx and .xlsx share one
        // folder and differ only in extension.
        String[][] types = {
                {"application/pdf", "WhatWeb PDF", ".pdf"},
                {"video/mp4", "WhatWeb Videos", ".mp4"},
                {"audio/ogg", "WhatWeb Audios", ".ogg"},
                {"application/vnd.openxmlformats-officedocument.wordprocessingml.document", "WhatWeb Files", ".docx"},
                {"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "WhatWeb Files", ".xlsx"},
                {"application/x-rar-compressed", "WhatWeb Files", ".rar"},
                {"application/x-zip-compressed", "WhatWeb Files", ".zip"},
                {"text/plain", null, null}};
        for (String[] type : types) {
            // Each payload is the MIME type's own text, so a file saved under the wrong type fails
            // the byte comparison.
            downloader().getBase64FromBlobData("data:" + type[0] + ";base64," + Base64.encodeToString(type[0].getBytes(), 0));
        }
        for (String[] type : types) {
            if (type[1] != null) {
                // get throws when no file with the extension is in the folder, which fails the
                // test.
                File file = saved(type[1]).stream().filter(f -> f.getName().endsWith(type[2])).findFirst().get();
                assertArrayEquals(type[0], type[0].getBytes(), Files.readAllBytes(file.toPath()));
            }
        }
        // Counts new files anywhere under MEDIA: one for each of the seven typed rows and none for
        // text/plain.
        assertEquals(7, walk(MEDIA).stream().filter(p -> !kept.contains(p) && p.toFile().isFile()).count());
    }

    private WebMediaDownloader downloader() {
        // The activity registers the downloader under the name Android, the name the page script
        // calls.
        return (WebMediaDownloader) page.getJavascriptInterface("Android");
    }

    /** The files this test saved in the given type folder. */
    private List<File> saved(String folder) throws IOException {
        // A file counts only when it sits directly in the folder, not in a subfolder, and was not
        // there before the test.
        return walk(new File(MEDIA, folder)).stream().filter(p -> !kept.contains(p) && p.toFile().isFile()
                        && p.getParent().equals(new File(MEDIA, folder).toPath()))
                .map(Path::toFile).collect(Collectors.toList());
    }

    /** Everything under the folder, deepest first; nothing when it does not exist. */
    private static List<Path> walk(File folder) throws IOException {
        // Files.walk throws on a missing path; the empty list lets setUp and tearDown run before
        // any save has made the folder.
        if (!folder.exists()) {
            return new ArrayList<>();
        }
        try (Stream<Path> paths = Files.walk(folder.toPath())) {
            // Reverse path order puts every child before its parent, because a child's path
            // extends its parent's and sorts after it.
            return paths.sorted(Comparator.reverseOrder()).collect(Collectors.toList());
        }
    }
}
