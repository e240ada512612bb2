package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class RechargeConfig implements ApiModel, Serializable {
	private int status;
	private ArrayList<Option> items = new ArrayList<Option>();
	private String message;
	private int time;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public ArrayList<Option> getItems() {
		return items;
	}

	public void setItems(ArrayList<Option> items) {
		this.items = items;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public static class Option implements Serializable {
		private boolean checked;
		private int minutes;

		public boolean isChecked() {
			return checked;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
		}

		public int getMinutes() {
			return minutes;
		}

		public void setMinutes(int minutes) {
			this.minutes = minutes;
		}
	}
}
