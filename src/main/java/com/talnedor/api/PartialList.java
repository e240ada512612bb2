/*
 * Generic item list, built one item at a time by add or set whole by setItems, with a capped view
 * from getLimited.
 */
package com.talnedor.api;

import java.util.ArrayList;
import java.util.List;

/**
 * 部分列表
 */
public class PartialList<T> implements ApiModel {

	private ArrayList<T> items;

	public void add(T e) {
		if (items == null) {
			items = new ArrayList<T>();
		}
		items.add(e);
	}

	public void setItems(ArrayList<T> items) {
		this.items = items;
	}

	public List<T> getItems() {
		return items;
	}

	/**
	 * 获取受限制的列表：3项时取前2项，多于4项时取前4项，其余取全部
	 * 
	 * @return 受限列表
	 */
	public List<T> getLimited() {
		List<T> limited = new ArrayList<T>();
		// items stays null until the first add or setItems, so one of them must run before this;
		// for example, 4 items keep all 4, 6 keep the first 4, and 0 give an empty list.
		if (items.size() == 3) {
			limited.add(items.get(0));
			limited.add(items.get(1));
		} else if (items.size() > 4) {
			limited.add(items.get(0));
			limited.add(items.get(1));
			limited.add(items.get(2));
			limited.add(items.get(3));
		} else {
			limited.addAll(items);
		}
		return limited;
	}
}
