package com.talnedor.api;

import com.talnedor.app.entity.Product;

import java.util.ArrayList;

public class EntryPage implements ApiModel {
    /**
     * Total is set independently of entries and need not equal entries.size().
     */
    private int total;

    private ArrayList<Product> entries = new ArrayList<Product>();

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<Product> getEntries() {
        return entries;
    }

    public void setEntries(ArrayList<Product> entries) {
        this.entries = entries;
    }

}
