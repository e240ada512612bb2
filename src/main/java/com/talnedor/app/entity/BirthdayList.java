/*
 * Holds a list of BirthdayItem entries as an ApiModel. The list starts empty, and setItems
 * replaces it by reference.
 */
package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.util.ArrayList;

/**
 * 列表数据类型
 *
 */
public class BirthdayList implements ApiModel {

	ArrayList<BirthdayItem> items = new ArrayList<BirthdayItem>();

	public ArrayList<BirthdayItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<BirthdayItem> items) {
		this.items = items;
	}
}
