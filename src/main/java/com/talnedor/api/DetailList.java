/*
 * Wrapper around a list of label sets that starts empty and can be replaced whole.
 */
package com.talnedor.api;

import com.talnedor.app.entity.LabelSet;

import java.util.ArrayList;

public class DetailList implements ApiModel {
    private ArrayList<LabelSet> items = new ArrayList<LabelSet>();

    public ArrayList<LabelSet> getItems() {
        return items;
    }

    /**
     * A null passed here makes getItems return null.
     */
    public void setItems(ArrayList<LabelSet> items) {
        this.items = items;
    }

}
