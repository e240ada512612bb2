package com.talnedor.api;

import com.talnedor.app.entity.ShareCard;

import java.util.ArrayList;

public class CityStores implements ApiModel {
    private String cityCenter;
    private String cityName;
    private int zoomLevel;
    private ArrayList<ShareCard> stores = new ArrayList<ShareCard>();

    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public void setCityCenter(String cityCenter) {
        this.cityCenter = cityCenter;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * Appends to a list that is never reassigned.
     */
    public void addStore(ShareCard store) {
        stores.add(store);
    }

    public ArrayList<ShareCard> getStores() {
        return stores;
    }
}
