/*
 * Collects BuyerContact records: add appends in call order, and getItems returns that same live
 * list, not a copy.
 */
package com.talnedor.api;

import com.talnedor.app.entity.BuyerContact;

import java.util.ArrayList;

/**
 * 记录集合
 */
public class CityContactList implements ApiModel {

	private ArrayList<BuyerContact> items = new ArrayList<BuyerContact>();

	public void add(BuyerContact e) {
		items.add(e);
	}
	
	public ArrayList<BuyerContact> getItems() {
		return items;
	}
}
