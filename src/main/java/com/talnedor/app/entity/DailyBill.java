package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class DailyBill implements ApiModel, Serializable {
	private int amount;
	private String time;
	private ArrayList<BillRecord> items = new ArrayList<BillRecord>();

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setItems(ArrayList<BillRecord> items) {
		this.items = items;
	}

	public ArrayList<BillRecord> getDetails() {
		return items;
	}
}
