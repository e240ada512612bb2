package com.talnedor.api;

import com.talnedor.app.entity.Detail2;

import java.util.ArrayList;

public class ItemContainer implements ApiModel {

    private ArrayList<Detail2> pageItems = new ArrayList<Detail2>();

    public ArrayList<Detail2> getPageItems() {
        return pageItems;
    }

    /**
     * Stores the caller's list as given. Null replaces the default empty list.
     */
    public void setPageItems(ArrayList<Detail2> relatives) {
        this.pageItems = relatives;
    }
}
