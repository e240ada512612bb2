package com.talnedor.api;

import com.talnedor.app.entity.Comment;

import java.util.ArrayList;

/**
 * 记录集合
 */
public class CityContactList implements ApiModel {

	private ArrayList<Comment> items = new ArrayList<Comment>();

	/**
	 * Appends to the same list getItems returns; e is not checked for null.
	 */
	public void add(Comment e) {
		items.add(e);
	}
	
	public ArrayList<Comment> getItems() {
		return items;
	}
}
