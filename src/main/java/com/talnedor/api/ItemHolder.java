package com.talnedor.api;

import com.talnedor.app.entity.MessageDetail;

import java.util.ArrayList;

public class ItemHolder implements ApiModel {
    private ArrayList<MessageDetail> items = new ArrayList<MessageDetail>();

    public ArrayList<MessageDetail> getItems() {
        // Never returns null. When items is null, a fresh empty list is returned but not stored,
        // so anything added to it is lost.
        if (items == null) {
            return new ArrayList<MessageDetail>();
        }
        return items;
    }

    public void setItems(ArrayList<MessageDetail> items) {
        this.items = items;
    }

    /**
     * One name per item, in list order. A null element in items throws NullPointerException.
     */
    public ArrayList<String> getItemNames() {
        if (items == null) {
            return new ArrayList<String>();
        }
        ArrayList<String> names = new ArrayList<String>();
        for (MessageDetail item : items) {
            names.add(item.getName());
        }
        return names;
    }
}
