/*
 * Carries a Person list for the API layer; it starts empty, setItems replaces it by reference, and
 * getItems returns the stored list itself.
 */
package com.talnedor.api;

import com.talnedor.app.entity.Person;

import java.util.ArrayList;

/**
 * Feed列表
 */
public class ItemListHolder implements ApiModel {

	private ArrayList<Person> items = new ArrayList<Person>();

	/**
	 * 获取数组集合
	 * 
	 * @return 数组集合
	 */
	public ArrayList<Person> getItems() {
		return items;
	}

	/**
	 * 设置数组集合
	 * 
	 * @param items
	 *            数组集合
	 */
	public void setItems(ArrayList<Person> items) {
		this.items = items;
	}
}
