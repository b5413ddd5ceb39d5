/*
 * Checks MediaFileUtils.formatSize with powers of 1024, at each unit boundary and one byte below
 * it.
 */
package com.talmerex.whatsalltools.media2;

import static org.junit.Assert.assertEquals;

import com.talmerex.whatsalltools.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MediaFileUtils.formatSize: whole KB / MB / GB, rounded down, thousands separated. */
@RunWith(RobolectricTestRunner.class)
public class MediaFileUtilsTest {

    @Test
    public void formatSizeRoundsDownWithinEachUnit() throws Exception {
        Host.boot();
        long k = 1024;
        // Below 1024 bytes the result is 0 KB; there is no bytes unit.
        assertEquals("0 KB", MediaFileUtils.formatSize(k - 1));
        assertEquals("1 KB", MediaFileUtils.formatSize(k));
        assertEquals("1,023 KB", MediaFileUtils.formatSize(k * k - 1));
        assertEquals("1 MB", MediaFileUtils.formatSize(k * k));
        // 1.5 MB, which is 1,572,864 bytes, still reads 1 MB, so the value is cut down rather than
        // rounded.
        assertEquals("1 MB", MediaFileUtils.formatSize(k * k * 3 / 2));
        assertEquals("1,023 MB", MediaFileUtils.formatSize(k * k * k - 1));
        assertEquals("1 GB", MediaFileUtils.formatSize(k * k * k));
        // GB is the top unit: 1024 GB stays in GB, written with a thousands separator.
        assertEquals("1,024 GB", MediaFileUtils.formatSize(k * k * k * k));
    }
}
