package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class AlarmEvent implements ApiModel, Serializable, Comparable<AlarmEvent> {
	private long timestamp;
	private String subTitle;
	private String title;
	private String uri;
	private String id;
	private String name;
	private String category;
	private boolean vibrate;
	private boolean sound;
	private String image;
	private int count;
	private String phone;
	private boolean birthdayToday;

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getNickname() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public boolean isVibrate() {
		return vibrate;
	}

	public void setVibrate(boolean vibrate) {
		this.vibrate = vibrate;
	}

	public boolean isSound() {
		return sound;
	}

	public void setSound(boolean sound) {
		this.sound = sound;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getPhone() {
		return phone;
	}

	public String getTitle() {
		return title;
	}

	public boolean isBirthdayToday() {
		return birthdayToday;
	}

	@Override
	public int compareTo(AlarmEvent another) {
		return Long.compare(timestamp, another.timestamp);
	}
}
