/*
 * Describes one status file, with its path, video flag, date and size, plus whether it is
 * selected. A static count of selected items is shared by every instance. setSelected moves that
 * count up or down on every call, while selectAll and deselectAll overwrite it. The count matches
 * the flags only when all changes go through these methods. The class is Serializable, so lists of
 * these can travel in Intent extras.
 */
package com.talmerex.whatsalltools.PG_StatusSaver.model;

import java.io.Serializable;
import java.util.List;

public class StatusItem implements Serializable {

    private String path;
    private boolean selected;
    private boolean video;

    private long date;
    private long size;

    // Number of selected items, shared by all lists.
    public static int selectedCount=0;


    /**
     * Each setSelected(true) call raises the count item by item, and the loop total then replaces
     * that value.
     */
    public static void selectAll(List<Object> dataList) {

        int count = 0;
        for (Object item : dataList) {
            if(item instanceof StatusItem) {
                ((StatusItem) item).setSelected(true);
                count++;
            }
        }

        // The count becomes the number of StatusItems selected; ad entries are not counted.
        selectedCount = count;

    }

    /**
     * The count stops at zero, so deselecting more items than were counted never makes it
     * negative.
     */
    public static void decrementSelectedCount() {
        selectedCount--;

        if(selectedCount < 0)
            selectedCount = 0;
    }

    public static void deselectAll(List<Object> dataList) {

        for (Object item : dataList) {
            if(item instanceof StatusItem) {
                ((StatusItem) item).setSelected(false);
            }
        }

        selectedCount = 0;

    }

    // Captions are not stored.
    public void setCaption(String caption) {

    }


    public long getDate() {
        return date;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isVideo() {
        return video;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Every call moves the count, even if the flag does not change. Example: calling
     * setSelected(true) twice on one item adds two.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;

        if(selected)
            selectedCount++;
        else
            decrementSelectedCount();
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
