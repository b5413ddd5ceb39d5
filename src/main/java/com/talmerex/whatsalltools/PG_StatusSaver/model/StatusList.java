/*
 * Wraps status items in one Serializable object for an Intent extra, either the caller's list as
 * given or a new one-item list.
 */
package com.talmerex.whatsalltools.PG_StatusSaver.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StatusList implements Serializable{

    public List<StatusItem> items;

    public StatusList(List<StatusItem> items) {
        this.items = items;
    }

    public StatusList(StatusItem statusItem) {
        items = new ArrayList<>();
        items.add(statusItem);
    }

}
