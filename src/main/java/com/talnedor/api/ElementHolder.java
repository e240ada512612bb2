package com.talnedor.api;

import com.talnedor.app.entity.Post2;

import java.util.ArrayList;

public class ElementHolder implements ApiModel {
    /**
     * Starts empty. setItems replaces the list with the caller's reference, and null is kept as
     * is.
     */
    private ArrayList<Post2> items = new ArrayList<Post2>();

    public ArrayList<Post2> getItems() {
        return items;
    }

    public void setItems(ArrayList<Post2> items) {
        this.items = items;
    }
}
