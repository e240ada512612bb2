package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class WishMoment implements ApiModel, Serializable {
	private int type;
	private String nickname;
	private String avatar;
	private String blessingTitle;
	private String cardTitle;
	private String redpacketTitle;
	private String blessingContent;
	private String cardImage;
	private String cardUri;
	private String alertTitle;
	private String redpacketAmount;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getBlessingTitle() {
		return blessingTitle;
	}

	public void setBlessingTitle(String blessingTitle) {
		this.blessingTitle = blessingTitle;
	}

	public String getCardTitle() {
		return cardTitle;
	}

	public void setCardTitle(String cardTitle) {
		this.cardTitle = cardTitle;
	}

	public String getRedpacketTitle() {
		return redpacketTitle;
	}

	public void setRedpacketTitle(String redpacketTitle) {
		this.redpacketTitle = redpacketTitle;
	}

	public String getBlessingContent() {
		return blessingContent;
	}

	public void setBlessingContent(String blessingContent) {
		this.blessingContent = blessingContent;
	}

	public String getCardImage() {
		return cardImage;
	}

	public void setCardImage(String cardImage) {
		this.cardImage = cardImage;
	}

	public String getCardUri() {
		return cardUri;
	}

	public void setCardUri(String cardUri) {
		this.cardUri = cardUri;
	}

	public void setAlertTitle(String alertTitle) {
		this.alertTitle = alertTitle;
	}

	public void setRedpacketAmount(String redpacketAmount) {
		this.redpacketAmount = redpacketAmount;
	}

	public String getFee() {
		return redpacketAmount;
	}

	public String getWishText() {
		return alertTitle;
	}
}
