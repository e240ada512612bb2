package com.talnedor.api;

import com.talnedor.app.entity.AppInfo;

import java.util.ArrayList;

public class ExtraList implements ApiModel {

    /**
     * Null until the first addEntry, so getEntries() returns null when nothing was added.
     */
    private ArrayList<AppInfo> entries = null;

    public ArrayList<AppInfo> getEntries() {
        return entries;
    }
    public void addEntry(AppInfo entry) {
        if (entries == null) {
            entries = new ArrayList<>();
        }
        entries.add(entry);
    }
}
