package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class NearbyUser implements ApiModel, Serializable {
	private boolean online;
	private double latitude;
	private int distance;
	private double longitude;
	private String age;
	private String score;
	private boolean vip;

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public double getLatitude() {
		return latitude;
	}

	public int getDistance() {
		return distance;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAge() {
		return age;
	}

	public String getScore() {
		return score;
	}

	public boolean isVip() {
		return vip;
	}
}
