/*
 * Holds a named group of Person entries from an API response. The buddy list starts empty, but
 * setBuddies may replace it with any list, including null.
 */
package com.talnedor.api;

import com.talnedor.app.entity.Person;

import java.util.ArrayList;

public class BuddyGroupResp implements ApiModel {
    private ArrayList<Person> buddies = new ArrayList<Person>();
    private String name;

    public ArrayList<Person> getBuddies() {
        return buddies;
    }

    public void setBuddies(ArrayList<Person> buddies) {
        this.buddies = buddies;
    }

    public void setName(String name) {
        this.name = name;
    }
}
