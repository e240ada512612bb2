/*
 * List of places that is created lazily and grows one place at a time.
 */
package com.talnedor.api;

import com.talnedor.app.entity.Place;

import java.util.ArrayList;

public class RecordList implements ApiModel {
    private ArrayList<Place> records;

    public ArrayList<Place> getRecords() {
        // Returns null until addRecord has been called once.
        return records;
    }

    /**
     * Adds the item as given, null included, after creating the list if needed.
     */
    public void addRecord(Place item){
        if (records == null){
            records = new ArrayList<Place>();
        }
        records.add(item);
    }
}
