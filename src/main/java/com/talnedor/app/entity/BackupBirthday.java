package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class BackupBirthday implements ApiModel, Serializable {
	private String label;
	private int day;
	private boolean leap;
	private int month;
	private String remark;
	private int year;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setLeap(boolean leap) {
		this.leap = leap;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public String formatDate() {
		if (month == 0 || day == 0) {
			return "";
		}
		if (year == 0) {
			return String.format("%d月%d日", month, day);
		}
		return String.format("%d年%d月%d日", year, month, day);
	}
}
