package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class RouteStep implements ApiModel, Serializable {
	private double distance;
	private long duration;
	private String name;

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setName(String name) {
		this.name = name;
	}
}
