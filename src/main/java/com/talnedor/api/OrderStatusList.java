package com.talnedor.api;

import com.talnedor.app.entity.CodeEntry;

import java.util.ArrayList;

public class OrderStatusList implements ApiModel {

    /**
     * There is no default list, so getItems returns null until setItems is called.
     */
    private ArrayList<CodeEntry> items;

    public ArrayList<CodeEntry> getItems() {
        return items;
    }

    public void setItems(ArrayList<CodeEntry> items) {
        this.items = items;
    }
}
