package com.talnedor.api;

import com.talnedor.app.entity.FestivalMoment;

import java.util.ArrayList;

public class FestivalMomentList implements ApiModel {
    /**
     * Starts empty, so getMoments is non-null unless setMoments passes null.
     */
    private ArrayList<FestivalMoment> moments = new ArrayList<FestivalMoment>();

    public ArrayList<FestivalMoment> getMoments() {
        return moments;
    }

    public void setMoments(ArrayList<FestivalMoment> moments) {
        this.moments = moments;
    }
}
