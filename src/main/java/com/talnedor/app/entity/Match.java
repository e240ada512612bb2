package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Match implements ApiModel, Serializable {
	private Person partner;
	private int id;
	private String phone;
	private String avatar;
	private int genderIndex;
	private int zodiacIndex;
	private String genderText;
	private String zodiac;

	public Person getPartner() {
		return partner;
	}

	public void setPartner(Person partner) {
		this.partner = partner;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setGenderIndex(int genderIndex) {
		this.genderIndex = genderIndex;
	}

	public void setZodiacIndex(int zodiacIndex) {
		this.zodiacIndex = zodiacIndex;
	}

	public String getGenderText() {
		return genderText;
	}

	public String getZodiac() {
		return zodiac;
	}
}
