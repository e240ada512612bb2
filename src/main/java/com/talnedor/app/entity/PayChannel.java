package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class PayChannel implements ApiModel, Serializable {
	private ArrayList<String> activityImgs = new ArrayList<String>();
	private double balance;
	private int channel;
	private String desc;
	private String icon;
	private String label;
	private boolean enable = true;
	private boolean visible = true;

	public ArrayList<String> getActivityImgs() {
		return activityImgs;
	}

	public void setActivityImgs(ArrayList<String> activityImgs) {
		this.activityImgs = activityImgs;
	}

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public boolean isVisible() {
		return visible;
	}

	public int getId() {
		return channel;
	}

	public String getIconUrl() {
		return icon;
	}

	public String getSubtitle() {
		return desc;
	}

	public String getTitle() {
		return label;
	}
}
