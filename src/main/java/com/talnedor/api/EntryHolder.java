package com.talnedor.api;

import com.talnedor.app.entity.Profile3;

import java.util.ArrayList;

public class EntryHolder implements ApiModel {
    private int count = 0;
    private ArrayList<Profile3> entries = null;

    public ArrayList<Profile3> getEntries() {
        return entries;
    }

    /**
     * Entries stay null until the first addEntry, so getEntries can return null.
     */
    public void addEntry(Profile3 entry) {
        if (entries == null) {
            entries = new ArrayList<Profile3>();
        }
        entries.add(entry);
    }
}
