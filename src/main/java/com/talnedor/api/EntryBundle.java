package com.talnedor.api;

import com.talnedor.app.entity.Goods;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 聚合多个Entry
 * 
 */
public class EntryBundle implements ApiModel, Serializable {

	private String title;// 标题
	/**
	 * Grows only through addEntry, and getEntries returns this same list. Serializing needs every
	 * Goods to be serializable.
	 */
	private ArrayList<Goods> entries = new ArrayList<Goods>();

	public void setTitle(String title) {
		this.title = title;
	}

	public void addEntry(Goods entry) {
		this.entries.add(entry);
	}

	public ArrayList<Goods> getEntries() {
		return entries;
	}

}
