/*
 * Serializable holder of share settings: plain string and int fields plus a list of LabelSet
 * cards. Values come in one at a time through setters. Of the single-value fields, only height,
 * count, rank, version, background and foreground have getters here.
 */
package com.talnedor.api;

import com.talnedor.app.entity.LabelSet;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分享配置
 */
public class ShareConfig implements ApiModel, Serializable {

	/**
	 * String fields stay null and int fields stay 0 until their setter runs, so a partly filled
	 * config keeps those defaults.
	 */
	private String title;
	private String subtitle;
	private String description;
	private String imageUrl;
	private int width;
	private int height;
	private String label;
	private int count;
	private int rank;
	private String tag;
	private String caption;
	private String footer;
	private int offset;
	private String link;
	private String icon;
	private int version;
	private String color;
	private String background;
	private String foreground;
	private String theme;
	private String note;
	private String author;
	private String summary;
	private String extra;
	private String badge;
	
	/**
	 * Starts as an empty list, and setCards can replace it with another list or with null. Java
	 * serialization also writes the list's elements, so each LabelSet must be serializable for the
	 * config to serialize.
	 */
	private ArrayList<LabelSet> cards = new ArrayList<LabelSet>();

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setBadge(String badge) {
		this.badge = badge;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getForeground() {
		return foreground;
	}

	public void setForeground(String foreground) {
		this.foreground = foreground;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * Assigns the reference without copying, so later edits to the caller's list show up in this
	 * config.
	 */
	public void setCards(ArrayList<LabelSet> cards) {
		this.cards = cards;
	}

}
