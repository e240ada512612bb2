package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class BirthdayItem implements ApiModel, Serializable {
	public String badgeId;
	public boolean badged;
	public int textColor;
	public String url;
	public String iconUrl;
	public String title;
}
