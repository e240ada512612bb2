package com.talnedor.api;

import com.talnedor.app.entity.Moment;

import java.util.ArrayList;

/**
 * 记录集合
 */
public class EntryListHolder implements ApiModel {

	/**
	 * Starts empty; setEntries replaces the list and accepts null, after which getEntries returns
	 * null.
	 */
	private ArrayList<Moment> entries = new ArrayList<Moment>();

	/**
	 * 获取记录
	 * 
	 * @return 记录
	 */
	public ArrayList<Moment> getEntries() {
		return entries;
	}

	/**
	 * 设置记录
	 * 
	 * @param entries
	 *            记录
	 */
	public void setEntries(ArrayList<Moment> entries) {
		this.entries = entries;
	}
}
