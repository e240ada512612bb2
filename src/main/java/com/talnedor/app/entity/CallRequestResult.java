package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class CallRequestResult implements ApiModel, Serializable {
	private String msg;
	private String channel;
	private int status;
	private ArrayList<RechargeConfig.Option> rechargeConfig = new ArrayList<RechargeConfig.Option>();
	private String token;
	private int walletTime;
	private String toToken;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public ArrayList<RechargeConfig.Option> getRechargeConfig() {
		return rechargeConfig;
	}

	public void setRechargeConfig(ArrayList<RechargeConfig.Option> rechargeConfig) {
		this.rechargeConfig = rechargeConfig;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getWalletTime() {
		return walletTime;
	}

	public void setWalletTime(int walletTime) {
		this.walletTime = walletTime;
	}

	public String getToToken() {
		return toToken;
	}

	public void setToToken(String toToken) {
		this.toToken = toToken;
	}
}
