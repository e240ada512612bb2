package com.talnedor.api;

import com.talnedor.app.entity.Coupon;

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
	 * Coupon to be serializable.
	 */
	private ArrayList<Coupon> entries = new ArrayList<Coupon>();

	public void setTitle(String title) {
		this.title = title;
	}

	public void addEntry(Coupon entry) {
		this.entries.add(entry);
	}

	public ArrayList<Coupon> getEntries() {
		return entries;
	}

}
