/*
 * Wraps a list of CountdownCard records that starts empty; setEntries swaps in the caller's list,
 * and getEntries hands back that same list, so changes to it show here.
 */
package com.talnedor.api;

import com.talnedor.app.entity.CountdownCard;

import java.util.ArrayList;

/**
 * 记录集合
 */
public class EntryListHolder implements ApiModel {

	private ArrayList<CountdownCard> entries = new ArrayList<CountdownCard>();

	/**
	 * 获取记录
	 * 
	 * @return 记录
	 */
	public ArrayList<CountdownCard> getEntries() {
		return entries;
	}

	/**
	 * 设置记录
	 * 
	 * @param entries
	 *            记录
	 */
	public void setEntries(ArrayList<CountdownCard> entries) {
		this.entries = entries;
	}
}
