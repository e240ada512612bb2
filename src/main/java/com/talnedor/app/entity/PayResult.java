package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class PayResult implements ApiModel, Serializable {
	private String resultStatus;

	public String getResultStatus() {
		return resultStatus;
	}
}
