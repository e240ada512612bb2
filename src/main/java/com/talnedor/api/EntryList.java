package com.talnedor.api;

import com.talnedor.app.entity.Group;

import java.util.ArrayList;

public class EntryList implements ApiModel {
    /**
     * Starts empty, so callers can iterate without a null check unless setEntries passes null.
     */
    private ArrayList<Group> entries = new ArrayList<Group>();

    public ArrayList<Group> getEntries() {
        return entries;
    }

    public void setEntries(ArrayList<Group> entries) {
        this.entries = entries;
    }

}
