/*
 * Holds a Profile list for the API layer; it starts empty, and setItems replaces the whole list by
 * reference.
 */
package com.talnedor.api;

import com.talnedor.app.entity.Profile;

import java.util.ArrayList;

/**
 * Item列表
 */
public class ProfileListHolder implements ApiModel {

	private ArrayList<Profile> items = new ArrayList<Profile>();

	public ArrayList<Profile> getItems() {
		return items;
	}

	public void setItems(ArrayList<Profile> items) {
		this.items = items;
	}

}
