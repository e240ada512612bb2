package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class BirthdayItem implements ApiModel, Serializable {
	public int badgeId;
	public boolean badged;
	public int textColor;
	public String url;
	public String iconUrl;
	public String title;

	public BirthdayItem(String iconUrl, String title, boolean badged, int badgeId, String url, long textColor) {
		this.iconUrl = iconUrl;
		this.title = title;
		this.badged = badged;
		this.badgeId = badgeId;
		this.url = url;
		this.textColor = (int) textColor;
	}
}
