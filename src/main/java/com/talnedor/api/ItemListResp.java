/*
 * Collects SystemMessage items one at a time through addItem.
 */
package com.talnedor.api;

import com.talnedor.app.entity.SystemMessage;

import java.util.ArrayList;

public class ItemListResp implements ApiModel {

    /**
     * Stays null until the first addItem, so getItems returns null for a response that received no
     * items.
     */
    private ArrayList<SystemMessage> items;

    public ArrayList<SystemMessage> getItems() {
        return items;
    }

    public void addItem(SystemMessage msg) {
        if (null == items) {
            items = new ArrayList<SystemMessage>();
        }
        items.add(msg);
    }
}
