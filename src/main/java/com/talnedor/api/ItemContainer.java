package com.talnedor.api;

import com.talnedor.app.entity.PostComment;

import java.util.ArrayList;

public class ItemContainer implements ApiModel {

    private ArrayList<PostComment> pageItems = new ArrayList<PostComment>();

    public ArrayList<PostComment> getPageItems() {
        return pageItems;
    }

    /**
     * Stores the caller's list as given. Null replaces the default empty list.
     */
    public void setPageItems(ArrayList<PostComment> relatives) {
        this.pageItems = relatives;
    }
}
