/*
 * Checks which status folder AppVariant.WA reports as candidate folders appear: the legacy path
 * when neither exists, the scoped path once only that one exists, and the legacy path again once
 * both exist, which shows the legacy folder is tried first.
 */
package com.talmerex.whatsalltools.PG_StatusSaver.model;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.talmerex.whatsalltools.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The status folder an app variant is watched in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppVariantTest {

    @Test
    public void statusFolderIsTheFirstThatExists_elseTheFirst() throws Exception {
        Host.boot();
        String legacy = "/WhatsApp/Media/.Statuses/";
        String scoped = "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses/";
        assertEquals(legacy, AppVariant.WA.getStatusFolder());
        // mkdirs creates the scoped folder under the test's external storage, so the next lookup
        // finds it on disk.
        new File(Environment.getExternalStorageDirectory(), scoped).mkdirs();
        assertEquals(scoped, AppVariant.WA.getStatusFolder());
        new File(Environment.getExternalStorageDirectory(), legacy).mkdirs();
        assertEquals(legacy, AppVariant.WA.getStatusFolder());
    }
}
