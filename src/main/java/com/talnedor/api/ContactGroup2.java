package com.talnedor.api;

import com.talnedor.app.entity.ShareCard;

import java.util.ArrayList;

public class ContactGroup2 implements ApiModel {
    private String label;
    private String groupName;
    private int size;
    private ArrayList<ShareCard> members = new ArrayList<ShareCard>();

    /**
     * Stored as given and not derived from members, so the two can differ.
     */
    public void setSize(int size) {
        this.size = size;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Appends to a list that is never reassigned.
     */
    public void addMember(ShareCard person) {
        members.add(person);
    }

    public ArrayList<ShareCard> getMembers() {
        return members;
    }
}
