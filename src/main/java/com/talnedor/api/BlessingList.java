package com.talnedor.api;

import com.talnedor.app.entity.Range;

import java.util.ArrayList;

/**
 * Blessing holder; the list of Range starts empty, not null.
 */
public class BlessingList implements ApiModel {
    private ArrayList<Range> blessings = new ArrayList<Range>();

    public ArrayList<Range> getBlessings() {
        return blessings;
    }

    public void setBlessings(ArrayList<Range> blessings) {
        this.blessings = blessings;
    }
}
