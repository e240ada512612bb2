package com.talnedor.api;

import com.talnedor.app.entity.ContactInfo2;

import java.util.ArrayList;

public class ResultList implements ApiModel {
    /**
     * Starts empty, so getItems is non-null unless setItems passes null.
     */
    private ArrayList<ContactInfo2> items = new ArrayList<ContactInfo2>();

    public ArrayList<ContactInfo2> getItems() {
        return items;
    }

    public void setItems(ArrayList<ContactInfo2> items) {
        this.items = items;
    }
}
