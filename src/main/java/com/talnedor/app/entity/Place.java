package com.talnedor.app.entity;

import android.text.TextUtils;
import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Place implements ApiModel, Serializable {
	private boolean added;
	private String address;
	private String avatar;
	private int birthDay;
	private int birthMonth;
	private int birthYear;
	private String city;
	private String district;
	private int gender;
	private int height;
	private int level2;
	private int lunar;
	private String name;
	private String tel;
	private long updateTime;
	private int width;
	private long addedAt;
	private String description2;
	private String pic;
	private String picBrief;
	private int priority;
	private int remindFlags;
	private String sortKey;
	private String title;

	public boolean isAdded() {
		return added;
	}

	public void setAdded(boolean added) {
		this.added = added;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setBirthDay(int birthDay) {
		this.birthDay = birthDay;
	}

	public void setBirthMonth(int birthMonth) {
		this.birthMonth = birthMonth;
	}

	public void setBirthYear(int birthYear) {
		this.birthYear = birthYear;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setLevel2(int level2) {
		this.level2 = level2;
	}

	public void setLunar(int lunar) {
		this.lunar = lunar;
	}

	public String getName() {
		return title;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getGender() {
		return gender;
	}

	public int getBirthYear() {
		return birthYear;
	}

	public int getBirthMonth() {
		return birthMonth;
	}

	public int getBirthDay() {
		return birthDay;
	}

	public int getLunar() {
		return lunar;
	}

	public int getPriority() {
		return priority;
	}

	public int getRemindFlags() {
		return remindFlags;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setAddedAt(long addedAt) {
		this.addedAt = addedAt;
	}

	public void setDescription2(String description2) {
		this.description2 = description2;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setPicBrief(String picBrief) {
		this.picBrief = picBrief;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setRemindFlags(int remindFlags) {
		this.remindFlags = remindFlags;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return avatar;
	}

	public String getInfo() {
		return !TextUtils.isEmpty(picBrief) ? picBrief : description2;
	}

	public boolean hasInfo() {
		return !TextUtils.isEmpty(getInfo());
	}
}
