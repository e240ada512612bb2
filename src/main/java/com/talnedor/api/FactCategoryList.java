package com.talnedor.api;

import com.talnedor.app.entity.Group;

import java.util.ArrayList;

public class FactCategoryList implements ApiModel {
    /**
     * Starts empty, so callers can iterate without a null check unless setCategories passes null.
     */
    private ArrayList<Group> categories = new ArrayList<Group>();

    public ArrayList<Group> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<Group> categories) {
        this.categories = categories;
    }

}
