package com.talnedor.api;

import com.talnedor.app.entity.Event;

import java.io.Serializable;
import java.util.ArrayList;

public class AddressCollection implements ApiModel, Serializable {

	private ArrayList<Event> items = new ArrayList<Event>();

	public void add(Event address) {
		items.add(address);
	}

	public ArrayList<Event> getItems() {
		return items;
	}
}
