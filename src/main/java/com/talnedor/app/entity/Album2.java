package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class Album2 implements ApiModel, Serializable {
	private ArrayList<Attachment> photos = new ArrayList<Attachment>();
	private long timestamp;
	private String title;

	public ArrayList<Attachment> getPhotos() {
		return photos;
	}

	public void setPhotos(ArrayList<Attachment> photos) {
		this.photos = photos;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
