/*
 * Accumulates Event records in insertion order; getItems exposes the live list that add appends
 * to.
 */
package com.talnedor.api;

import com.talnedor.app.entity.Event;

import java.util.ArrayList;

/**
 * 记录集合
 */
public class EventCollection implements ApiModel {

	private ArrayList<Event> items = new ArrayList<Event>();

	public void add(Event e) {
		items.add(e);
	}
	
	public ArrayList<Event> getItems() {
		return items;
	}
}
