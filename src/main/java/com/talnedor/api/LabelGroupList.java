package com.talnedor.api;

import com.talnedor.app.entity.TagGroup;

import java.util.ArrayList;

/**
 * Label group holder; the list of TagGroup starts empty, not null.
 */
public class LabelGroupList implements ApiModel {
    private ArrayList<TagGroup> groups = new ArrayList<TagGroup>();

    public ArrayList<TagGroup> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<TagGroup> groups) {
        this.groups = groups;
    }
}
