package com.talnedor.api;

import com.talnedor.app.entity.Profile;

import java.io.Serializable;
import java.util.ArrayList;

public class PlaceListResp implements ApiModel, Serializable {
	private ArrayList<Profile> items = new ArrayList<Profile>();

	public void setItems(ArrayList<Profile> items) {
		this.items = items;
	}
}
