/*
 * Keeps Person objects keyed by Long id in a map that starts as an empty HashMap; setItemsById
 * swaps in the caller's map, which can be any Map type.
 */
package com.talnedor.api;

import com.talnedor.app.entity.Person;

import java.util.HashMap;
import java.util.Map;

/**
 * 按ID索引的Feed集合
 */
public class ItemMapHolder implements ApiModel {

	private Map<Long, Person> itemsById = new HashMap<Long, Person>();

	/**
	 * 获取索引集合
	 * 
	 * @return 索引集合
	 */
	public Map<Long, Person> getItemsById() {
		return itemsById;
	}

	/**
	 * 设置索引集合
	 * 
	 * @param itemsById
	 *            索引集合
	 */
	public void setItemsById(Map<Long, Person> itemsById) {
		this.itemsById = itemsById;
	}
}
