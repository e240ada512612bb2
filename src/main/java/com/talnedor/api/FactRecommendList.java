package com.talnedor.api;

import com.talnedor.app.entity.AnniversaryCategory;

import java.util.ArrayList;

public class FactRecommendList implements ApiModel {
    /**
     * Starts empty, so getRecommends is non-null unless setRecommends passes null.
     */
    private ArrayList<AnniversaryCategory> recommends = new ArrayList<AnniversaryCategory>();

    public ArrayList<AnniversaryCategory> getRecommends() {
        return recommends;
    }

    public void setRecommends(ArrayList<AnniversaryCategory> recommends) {
        this.recommends = recommends;
    }

}
