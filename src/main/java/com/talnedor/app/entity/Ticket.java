package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class Ticket implements ApiModel, Serializable, Comparable<Ticket> {
	private int id;
	private String name;
	private int order;
	private String note;
	private String summary;
	private String detail;
	private long time;
	private int level;
	private String title;
	// null for an entry without tags (MessageCenterActivity shows no time for those)
	private ArrayList<MessageTag> entries;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<MessageTag> getEntries() {
		return entries;
	}

	public void addEntry(MessageTag entry) {
		if (entries == null) {
			entries = new ArrayList<MessageTag>();
		}
		entries.add(entry);
	}

	/**
	 * Newest first, so the first entry holds the latest time and the last the oldest.
	 */
	@Override
	public int compareTo(Ticket other) {
		return Long.compare(other.time, time);
	}
}
