package com.talnedor.api;

import com.talnedor.app.entity.Blessing;

import java.util.ArrayList;

/**
 * Blessing holder; the list of Blessing starts empty, not null.
 */
public class BlessingList implements ApiModel {
    private ArrayList<Blessing> blessings = new ArrayList<Blessing>();

    public ArrayList<Blessing> getBlessings() {
        return blessings;
    }

    public void setBlessings(ArrayList<Blessing> blessings) {
        this.blessings = blessings;
    }
}
