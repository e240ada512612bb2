package com.talnedor.api;

import com.talnedor.app.entity.MapPlace;

import java.util.ArrayList;

public class EntryLog implements ApiModel {
    private ArrayList<MapPlace> entries = new ArrayList<MapPlace>();

    /**
     * Appends in call order. Duplicates and null are kept.
     */
    public void addEntry(MapPlace entry) {
        entries.add(entry);
    }

    public ArrayList<MapPlace> getEntries() {
        return entries;
    }
}
