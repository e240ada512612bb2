package com.talnedor.api;

import com.talnedor.app.entity.Contact5;

import java.util.ArrayList;

public class GroupListResp implements ApiModel {

    /**
     * Starts empty rather than null; setGroups stores the given list itself, so later changes to
     * it show here.
     */
    private ArrayList<Contact5> groups = new ArrayList<Contact5>();

    /**
     * @return the groups
     */
    public ArrayList<Contact5> getGroups() {
        return groups;
    }

    /**
     * @param groups the groups to set
     */
    public void setGroups(ArrayList<Contact5> groups) {
        this.groups = groups;
    }
}
