package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class FestivalMoment implements ApiModel, Serializable {
	private String dayLabel;
	private String name;
	private String avatar;
	private int days;
	private String uri;
	private String bgImg;
	private boolean showCards;
	private String cardUri;
	private String title;

	public String getDayLabel() {
		return dayLabel;
	}

	public void setDayLabel(String dayLabel) {
		this.dayLabel = dayLabel;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setBgImg(String bgImg) {
		this.bgImg = bgImg;
	}

	public void setShowCards(boolean showCards) {
		this.showCards = showCards;
	}

	public void setCardUri(String cardUri) {
		this.cardUri = cardUri;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
