package com.talnedor.api;

import com.talnedor.app.entity.AnniversaryCategory;

import java.util.ArrayList;

public class GroupList implements ApiModel {
    /**
     * Starts empty, so getGroups is non-null unless setGroups passes null.
     */
    private ArrayList<AnniversaryCategory> groups = new ArrayList<AnniversaryCategory>();

    public ArrayList<AnniversaryCategory> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<AnniversaryCategory> groups) {
        this.groups = groups;
    }

}
