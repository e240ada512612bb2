package com.talnedor.api;

import com.talnedor.app.entity.Contact2;

import java.util.ArrayList;

public class EntryLog implements ApiModel {
    private ArrayList<Contact2> entries = new ArrayList<Contact2>();

    /**
     * Appends in call order. Duplicates and null are kept.
     */
    public void addEntry(Contact2 entry) {
        entries.add(entry);
    }

    public ArrayList<Contact2> getEntries() {
        return entries;
    }
}
