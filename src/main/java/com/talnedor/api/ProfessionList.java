/*
 * API model wrapping a list of ProfessionType entries; the list starts empty and is replaced as a
 * whole by setItems.
 */
package com.talnedor.api;

import com.talnedor.app.entity.ProfessionType;

import java.util.ArrayList;

public class ProfessionList implements ApiModel {
    private ArrayList<ProfessionType> items = new ArrayList<ProfessionType>();

    public ArrayList<ProfessionType> getItems() {
        return items;
    }

    public void setItems(ArrayList<ProfessionType> items) {
        this.items = items;
    }
}
