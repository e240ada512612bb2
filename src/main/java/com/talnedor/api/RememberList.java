package com.talnedor.api;

import com.talnedor.app.entity.Match;

import java.util.ArrayList;

/**
 * Only instructionUrl and the user list can be read back; shareTitle and shareUrl are set but
 * never returned here.
 */
public class RememberList implements ApiModel {
    private String instructionUrl;
    private String shareTitle;
    private String shareUrl;
    private ArrayList<Match> users = new ArrayList<Match>();

    public String getInstructionUrl() {
        return instructionUrl;
    }

    public void setInstructionUrl(String instructionUrl) {
        this.instructionUrl = instructionUrl;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public ArrayList<Match> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<Match> users) {
        this.users = users;
    }
}
