package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class WechatUser implements ApiModel, Serializable {
	private String headImgUrl;
	private String nickname;
	private String unionId;
	private int sex;
	private String openId;
	private String province;
	private String country;
	private String city;

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAvatar() {
		return headImgUrl;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUnionId() {
		return unionId;
	}
}
