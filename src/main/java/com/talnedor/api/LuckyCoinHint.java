package com.talnedor.api;

import com.talnedor.app.entity.Ticket;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, so every Ticket in items must also be serializable or writing a non-empty object
 * throws NotSerializableException.
 */
public class LuckyCoinHint implements ApiModel, Serializable {
    private String uri;
    private String entrance;
    private String mainTitle;
    private String signBannerUrl;
    private String signTitle;
    private String signSubtitle;
    private String inviteBannerUrl;
    private String inviteUri;
    private String backgroundImage;
    private String logoImage;
    private String activityUrl;
    /**
     * Starts empty rather than null. uri and entrance have setters only, so they cannot be read
     * back from this class.
     */
    private ArrayList<Ticket> items = new ArrayList<Ticket>();
    
    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setEntrance(String entrance) {
        this.entrance = entrance;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public String getSignBannerUrl() {
        return signBannerUrl;
    }

    public void setSignBannerUrl(String signBannerUrl) {
        this.signBannerUrl = signBannerUrl;
    }

    public String getInviteBannerUrl() {
        return inviteBannerUrl;
    }

    public void setInviteBannerUrl(String inviteBannerUrl) {
        this.inviteBannerUrl = inviteBannerUrl;
    }

    public String getInviteUri() {
        return inviteUri;
    }

    public void setInviteUri(String inviteUri) {
        this.inviteUri = inviteUri;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public String getLogoImage() {
        return logoImage;
    }

    public void setLogoImage(String logoImage) {
        this.logoImage = logoImage;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }
    
    public ArrayList<Ticket> getItems() {
        return items;
    }

    public void setItems(ArrayList<Ticket> items) {
        this.items = items;
    }

    public String getSignTitle() {
        return signTitle;
    }

    public void setSignTitle(String signTitle) {
        this.signTitle = signTitle;
    }

    public String getSignSubtitle() {
        return signSubtitle;
    }

    public void setSignSubtitle(String signSubtitle) {
        this.signSubtitle = signSubtitle;
    }
}
