package com.talnedor.api;

import com.talnedor.app.entity.BirthdayTag;

import java.util.ArrayList;

/**
 * Tag list holder; the list of BirthdayTag starts empty, not null.
 */
public class TagListResp implements ApiModel {
    private ArrayList<BirthdayTag> tags = new ArrayList<BirthdayTag>();

    public ArrayList<BirthdayTag> getTags() {
        return tags;
    }

    public void setTags(ArrayList<BirthdayTag> tags) {
        this.tags = tags;
    }
}
