package com.talnedor.api;

import com.talnedor.app.entity.Message3;

import java.util.ArrayList;

public class ItemListResp implements ApiModel {

    private ArrayList<Message3> items;

    /**
     * Returns null until addItem has been called at least once.
     */
    public ArrayList<Message3> getItems() {
        return items;
    }

    public void addItem(Message3 msg) {
        if (null == items) {
            items = new ArrayList<Message3>();
        }
        items.add(msg);
    }
}
