package com.talnedor.api;

import com.talnedor.app.entity.ChatHistoryItem;

import java.util.ArrayList;

public class CategoryList implements ApiModel {

    /**
     * Starts empty, so getCategories is non-null unless setCategories passes null.
     */
    private ArrayList<ChatHistoryItem> categories = new ArrayList<ChatHistoryItem>();

    public ArrayList<ChatHistoryItem> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<ChatHistoryItem> categories) {
        this.categories = categories;
    }
}
