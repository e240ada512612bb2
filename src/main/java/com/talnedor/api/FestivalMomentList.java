package com.talnedor.api;

import com.talnedor.app.entity.Contact;

import java.util.ArrayList;

public class FestivalMomentList implements ApiModel {
    /**
     * Starts empty, so getMoments is non-null unless setMoments passes null.
     */
    private ArrayList<Contact> moments = new ArrayList<Contact>();

    public ArrayList<Contact> getMoments() {
        return moments;
    }

    public void setMoments(ArrayList<Contact> moments) {
        this.moments = moments;
    }
}
