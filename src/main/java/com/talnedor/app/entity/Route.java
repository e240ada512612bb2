package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class Route implements ApiModel, Serializable {
	private ArrayList<RouteStep> items = new ArrayList<RouteStep>();
	private double latitude;
	private double longitude;
	private String name;
	private long updateTime;

	public void setItems(ArrayList<RouteStep> items) {
		this.items = items;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
