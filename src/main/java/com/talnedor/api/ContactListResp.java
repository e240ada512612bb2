package com.talnedor.api;

import com.talnedor.app.entity.TagGroup;

import java.util.ArrayList;

/**
 * Contact list holder; the list of TagGroup starts empty, not null.
 */
public class ContactListResp implements ApiModel {
    private ArrayList<TagGroup> contacts = new ArrayList<TagGroup>();

    public ArrayList<TagGroup> getContacts() {
        return contacts;
    }

    public void setContacts(ArrayList<TagGroup> contacts) {
        this.contacts = contacts;
    }
}
