package com.talnedor.api;

import com.talnedor.app.entity.Spec2;

import java.util.ArrayList;

public class GroupList implements ApiModel {
    /**
     * Starts empty, so getGroups is non-null unless setGroups passes null.
     */
    private ArrayList<Spec2> groups = new ArrayList<Spec2>();

    public ArrayList<Spec2> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<Spec2> groups) {
        this.groups = groups;
    }

}
