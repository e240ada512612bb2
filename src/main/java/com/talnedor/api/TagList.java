package com.talnedor.api;

import com.talnedor.app.entity.Contact;

import java.util.ArrayList;

public class TagList implements ApiModel {
    /**
     * Starts empty, so getTags is non-null unless setTags passes null.
     */
    private ArrayList<Contact> tags = new ArrayList<Contact>();

    public ArrayList<Contact> getTags() {
        return tags;
    }

    public void setTags(ArrayList<Contact> tags) {
        this.tags = tags;
    }
}
