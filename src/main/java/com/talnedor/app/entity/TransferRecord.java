package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class TransferRecord implements ApiModel, Serializable {
	private String value;
	private String recordTime;
	private String toRemark;
	private String fromRemark;
	private int tradeType;
	private String fromAddress;
	private String toAddress;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}

	public String getToRemark() {
		return toRemark;
	}

	public void setToRemark(String toRemark) {
		this.toRemark = toRemark;
	}

	public String getFromRemark() {
		return fromRemark;
	}

	public void setFromRemark(String fromRemark) {
		this.fromRemark = fromRemark;
	}

	public int getTradeType() {
		return tradeType;
	}

	public void setTradeType(int tradeType) {
		this.tradeType = tradeType;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}
}
