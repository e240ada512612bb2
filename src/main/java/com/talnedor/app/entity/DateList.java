package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class DateList implements ApiModel, Serializable {
	private ArrayList<DateInfo> dates = new ArrayList<DateInfo>();

	public ArrayList<DateInfo> getDates() {
		return dates;
	}

	public void setDates(ArrayList<DateInfo> dates) {
		this.dates = dates;
	}
}
