/*
 * Holds a list of Person entries from a response. The list starts empty rather than null, and
 * setBuddies swaps in the caller's list reference.
 */
package com.talnedor.api;

import com.talnedor.app.entity.Person;

import java.util.ArrayList;

public class BuddyListResp implements ApiModel {
    private ArrayList<Person> buddies = new ArrayList<Person>();

    public ArrayList<Person> getBuddies() {
        return buddies;
    }

    public void setBuddies(ArrayList<Person> buddies) {
        this.buddies = buddies;
    }
}
