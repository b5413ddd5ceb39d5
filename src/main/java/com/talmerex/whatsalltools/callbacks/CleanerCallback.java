package com.talmerex.whatsalltools.callbacks;

import java.io.File;
import java.util.ArrayList;

public interface CleanerCallback {

    /**
     * Called as the work moves through items, with the current position, the item count and a
     * size.
     */
    void reportProgress(int index, int total, long size);

    void reportFinished(ArrayList<File> files, int count, String message);

    void reportError(int code);
}
