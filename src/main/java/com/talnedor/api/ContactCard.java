package com.talnedor.api;

import com.talnedor.app.entity.ShareInfo;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.ProfileDetail;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable card; the Person, ProfileDetail and FilterOption values it holds must be
 * Serializable too, or writing it throws NotSerializableException.
 */
public class ContactCard implements ApiModel, Serializable {
    private Person buddy;
    private String name;
    /**
     * Starts empty; setTags stores the passed list itself, which may be null.
     */
    private ArrayList<ProfileDetail> tags = new ArrayList<ProfileDetail>();
    private boolean pinned;
    private boolean blocked;
    private ShareInfo avatarInfo;

    public Person getBuddy() {
        return buddy;
    }

    public void setBuddy(Person p) {
        buddy = p;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<ProfileDetail> getTags() {
        return tags;
    }

    public void setTags(ArrayList<ProfileDetail> tags) {
        this.tags = tags;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean p) {
        pinned = p;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean b) {
        blocked = b;
    }

    public ShareInfo getAvatarInfo() {
        return avatarInfo;
    }

    public void setAvatarInfo(ShareInfo option) {
        avatarInfo = option;
    }
}
