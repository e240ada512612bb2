package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class CountDayItem implements ApiModel, Serializable {
	private String countDay;
	private String name;
	private int backgroundRes;
	private String date;
	private int daysLeft;
	private String title;
	private String type;
	private boolean leap;

	public String getCountDay() {
		return countDay;
	}

	public String getName() {
		return name;
	}

	public int getBackgroundRes() {
		return backgroundRes;
	}

	public String getDate() {
		return date;
	}

	public int getDaysLeft() {
		return daysLeft;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public boolean isLeap() {
		return leap;
	}
}
