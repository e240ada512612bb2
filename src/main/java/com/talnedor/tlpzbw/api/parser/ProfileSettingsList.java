/*
 * Holds a list of ProfileSettings for an API response. The constructor creates an empty list, so
 * getItems returns an empty list until setItems replaces it.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.ApiModel;

import java.util.ArrayList;

public class ProfileSettingsList implements ApiModel {

    private ArrayList<ProfileSettings> items;

    public ProfileSettingsList() {
        items = new ArrayList<ProfileSettings>();
    }

    public ArrayList<ProfileSettings> getItems() {
        return items;
    }

    public void setItems(ArrayList<ProfileSettings> items) {
        this.items = items;
    }

}
