/*
 * Holds one page of Person entries from a response. getBuddies returns the live list, which stays
 * empty until setBuddies replaces it.
 */
package com.talnedor.api;

import com.talnedor.app.entity.Person;

import java.util.ArrayList;

public class BuddyPageResp implements ApiModel {
    private ArrayList<Person> buddies = new ArrayList<Person>();

    public ArrayList<Person> getBuddies() {
        return buddies;
    }

    public void setBuddies(ArrayList<Person> buddies) {
        this.buddies = buddies;
    }
}
