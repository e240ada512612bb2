package com.talnedor.api;

import com.talnedor.app.entity.ShortUrl;

import java.util.ArrayList;

public class GroupListResp implements ApiModel {

    /**
     * Starts empty rather than null; setGroups stores the given list itself, so later changes to
     * it show here.
     */
    private ArrayList<ShortUrl> groups = new ArrayList<ShortUrl>();

    /**
     * @return the groups
     */
    public ArrayList<ShortUrl> getGroups() {
        return groups;
    }

    /**
     * @param groups the groups to set
     */
    public void setGroups(ArrayList<ShortUrl> groups) {
        this.groups = groups;
    }
}
