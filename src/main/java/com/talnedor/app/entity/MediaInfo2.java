package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class MediaInfo2 implements ApiModel, Serializable {
	public static final int KIND_5 = 0;
	public static final int KIND_1 = 0;
	public static final int KIND_SINA = 0;
	public static final int WEIXIN = 0;
	public static final int wxCode = 0;
	public static final int GROUP_KEY = 0;
	public static final int KIND_QQ = 0;
	public static final int KIND_2 = 0;
	public static final int KIND_6 = 0;

	private CharSequence intro;
	private String cover;
	private String title;
	private int mode;
	private String summary;
	private String remark;
	private String accessToken;
	private int type;
	private String unionId;
	private String openId;
	private String avatar;

	public CharSequence getIntro() {
		return intro;
	}

	public void setIntro(CharSequence intro) {
		this.intro = intro;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUnionId() {
		return unionId;
	}

	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNickName() {
		return summary;
	}

	public String getToken() {
		return title;
	}
}
