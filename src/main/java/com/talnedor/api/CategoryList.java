package com.talnedor.api;

import com.talnedor.app.entity.Vendor;

import java.util.ArrayList;

public class CategoryList implements ApiModel {

    /**
     * Starts empty, so getCategories is non-null unless setCategories passes null.
     */
    private ArrayList<Vendor> categories = new ArrayList<Vendor>();

    public ArrayList<Vendor> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<Vendor> categories) {
        this.categories = categories;
    }
}
