package com.talnedor.api;

import com.talnedor.api.ArticleInfo;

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
	 * ArticleInfo to be serializable.
	 */
	private ArrayList<ArticleInfo> entries = new ArrayList<ArticleInfo>();

	public void setTitle(String title) {
		this.title = title;
	}

	public void addEntry(ArticleInfo entry) {
		this.entries.add(entry);
	}

	public ArrayList<ArticleInfo> getEntries() {
		return entries;
	}

}
