package com.talnedor.api;

import com.talnedor.app.entity.ApkInfo;

import java.util.ArrayList;

public class EntryHolder implements ApiModel {
    private int count = 0;
    private ArrayList<ApkInfo> entries = null;

    public ArrayList<ApkInfo> getEntries() {
        return entries;
    }

    /**
     * Entries stay null until the first addEntry, so getEntries can return null.
     */
    public void addEntry(ApkInfo entry) {
        if (entries == null) {
            entries = new ArrayList<ApkInfo>();
        }
        entries.add(entry);
    }
}
