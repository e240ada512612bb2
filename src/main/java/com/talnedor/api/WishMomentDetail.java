package com.talnedor.api;

import com.talnedor.app.entity.ShareInfo;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.WishMoment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable wish moment detail; the Person, WishMoment and FilterOption values it holds must be
 * Serializable too, or writing it throws NotSerializableException.
 */
public class WishMomentDetail implements ApiModel, Serializable {
    private Person user;
    private String makeCardUri;
    /**
     * Starts empty; setMoments stores the passed list itself, which may be null.
     */
    private ArrayList<WishMoment> moments = new ArrayList<WishMoment>();
    private boolean shouXing;
    private boolean todayBirthday;
    private ShareInfo shareInfo;

    public Person getUser() {
        return user;
    }

    public void setUser(Person p) {
        user = p;
    }

    public String getMakeCardUri() {
        return makeCardUri;
    }

    public void setMakeCardUri(String makeCardUri) {
        this.makeCardUri = makeCardUri;
    }

    public ArrayList<WishMoment> getMoments() {
        return moments;
    }

    public void setMoments(ArrayList<WishMoment> moments) {
        this.moments = moments;
    }

    public boolean isShouXing() {
        return shouXing;
    }

    public void setShouXing(boolean p) {
        shouXing = p;
    }

    public boolean isTodayBirthday() {
        return todayBirthday;
    }

    public void setTodayBirthday(boolean b) {
        todayBirthday = b;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfo option) {
        shareInfo = option;
    }
}
