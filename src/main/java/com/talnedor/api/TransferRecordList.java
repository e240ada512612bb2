/*
 * Holder for a list of transfer records that starts empty and can be replaced whole.
 */
package com.talnedor.api;

import com.talnedor.app.entity.TransferRecord;

import java.util.ArrayList;

public class TransferRecordList implements ApiModel {
    private ArrayList<TransferRecord> items = new ArrayList<TransferRecord>();

    public ArrayList<TransferRecord> getItems() {
        return items;
    }

    public void setItems(ArrayList<TransferRecord> items) {
        this.items = items;
    }
}
