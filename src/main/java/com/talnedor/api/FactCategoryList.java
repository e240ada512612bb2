package com.talnedor.api;

import com.talnedor.app.entity.FactCategory;

import java.util.ArrayList;

public class FactCategoryList implements ApiModel {
    /**
     * Starts empty, so callers can iterate without a null check unless setCategories passes null.
     */
    private ArrayList<FactCategory> categories = new ArrayList<FactCategory>();

    public ArrayList<FactCategory> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<FactCategory> categories) {
        this.categories = categories;
    }

}
