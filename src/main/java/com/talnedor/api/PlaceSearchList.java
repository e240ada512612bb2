package com.talnedor.api;

import com.talnedor.app.entity.MapPlace;

import java.util.ArrayList;

public class PlaceSearchList implements ApiModel {
    private ArrayList<MapPlace> places = new ArrayList<MapPlace>();

    /**
     * Appends in call order. Duplicates and null are kept.
     */
    public void addPlace(MapPlace place) {
        places.add(place);
    }

    public ArrayList<MapPlace> getPlaces() {
        return places;
    }
}
