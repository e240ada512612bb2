package com.talnedor.api;

import com.talnedor.app.entity.Notice4;

import java.util.ArrayList;

public class ExtraList implements ApiModel {

    /**
     * Null until the first addEntry, so getEntries() returns null when nothing was added.
     */
    private ArrayList<Notice4> entries = null;

    public ArrayList<Notice4> getEntries() {
        return entries;
    }
    public void addEntry(Notice4 entry) {
        if (entries == null) {
            entries = new ArrayList<>();
        }
        entries.add(entry);
    }
}
