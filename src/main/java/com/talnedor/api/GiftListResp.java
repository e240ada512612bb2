package com.talnedor.api;

import com.talnedor.app.entity.Match;

import java.util.ArrayList;

/**
 * Only title and the gift list can be read back; subtitle and note are set but never returned
 * here.
 */
public class GiftListResp implements ApiModel {
    private String title;
    private String subtitle;
    private String note;
    private ArrayList<Match> gifts = new ArrayList<Match>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public ArrayList<Match> getGifts() {
        return gifts;
    }

    public void setGifts(ArrayList<Match> gifts) {
        this.gifts = gifts;
    }
}
