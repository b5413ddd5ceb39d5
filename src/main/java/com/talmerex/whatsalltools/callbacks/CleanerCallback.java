package com.talmerex.whatsalltools.callbacks;

import java.io.File;
import java.util.ArrayList;

public interface CleanerCallback {

    /**
     * Called when a scan has its results, with the scan type, the number of files found and their
     * total size in bytes.
     */
    void reportProgress(int scanType, int fileCount, long totalSize);

    /**
     * Called with the files a scan found and their total size as formatted text.
     */
    void reportFinished(ArrayList<File> files, int scanType, String formattedSize);

    /**
     * Called when the scan task has finished, with its scan type.
     */
    void reportDone(int scanType);
}
