/*
 * Holds a Channel list for the API layer; it starts empty and setItems replaces it whole.
 */
package com.talnedor.api;

import com.talnedor.app.entity.Channel;

import java.util.ArrayList;

/**
 * Item列表
 */
public class ChannelListHolder implements ApiModel {

	private ArrayList<Channel> items = new ArrayList<Channel>();

	public ArrayList<Channel> getItems() {
		return items;
	}

	public void setItems(ArrayList<Channel> items) {
		this.items = items;
	}

}
