/*
 * Holds a list of BuddyMedia items and derives their names; neither getter returns null, even
 * after setItems(null).
 */
package com.talnedor.api;

import com.talnedor.app.entity.BuddyMedia;

import java.util.ArrayList;

public class ItemHolder implements ApiModel {
    private ArrayList<BuddyMedia> items = new ArrayList<BuddyMedia>();

    public ArrayList<BuddyMedia> getItems() {
        // The fresh list is not stored, so anything added to it is lost.
        if (items == null) {
            return new ArrayList<BuddyMedia>();
        }
        return items;
    }

    public void setItems(ArrayList<BuddyMedia> items) {
        this.items = items;
    }

    public ArrayList<String> getItemNames() {
        if (items == null) {
            return new ArrayList<String>();
        }
        ArrayList<String> names = new ArrayList<String>();
        // Produces one name per item, in list order.
        for (BuddyMedia item : items) {
            names.add(item.getName());
        }
        return names;
    }
}
