package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;
import com.talnedor.api.PhotoInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class UserProfile2 implements ApiModel, Serializable {
	private int age;
	private int height;
	private boolean online;
	private boolean verified;
	private String location;
	private String name;
	private ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
	private String bio;
	private boolean vip;
	private String options;

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public boolean isVerified() {
		return verified;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<PhotoInfo> getPhotos() {
		return photos;
	}

	public void setPhotos(ArrayList<PhotoInfo> photos) {
		this.photos = photos;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}

	public String getOptions() {
		return options;
	}
}
