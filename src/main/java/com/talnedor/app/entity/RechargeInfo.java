package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class RechargeInfo implements ApiModel, Serializable {
	private int price;
	private ArrayList<RechargeConfig.Option> prices = new ArrayList<RechargeConfig.Option>();
	private int time;
	private String msg;
	private String status;
	private String channel;

	public void setPrice(int price) {
		this.price = price;
	}

	public void setPrices(ArrayList<RechargeConfig.Option> prices) {
		this.prices = prices;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}
}
