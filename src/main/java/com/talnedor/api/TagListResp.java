package com.talnedor.api;

import com.talnedor.app.entity.Choice;

import java.util.ArrayList;

/**
 * Tag list holder; the list of Choice starts empty, not null.
 */
public class TagListResp implements ApiModel {
    private ArrayList<Choice> tags = new ArrayList<Choice>();

    public ArrayList<Choice> getTags() {
        return tags;
    }

    public void setTags(ArrayList<Choice> tags) {
        this.tags = tags;
    }
}
