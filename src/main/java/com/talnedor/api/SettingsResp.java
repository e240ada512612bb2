package com.talnedor.api;

import java.util.ArrayList;

/**
 * Most fields are write-only here; only count, iconUrl, description and tags can be read back.
 */
public class SettingsResp implements ApiModel {
    private String title;
    private String subtitle;
    private int level;
    private int type;
    private int count;
    private String link;
    private String iconUrl;
    private String description;
    private ArrayList<String> tags = new ArrayList<String>();

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    /**
     * Appends to the list made at construction, which has no setter, so it is never null;
     * duplicates and null entries are kept.
     */
    public void addTag(String tag) {
        tags.add(tag);
    }
}
