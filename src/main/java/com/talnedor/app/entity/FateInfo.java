package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class FateInfo implements ApiModel, Serializable {
	private String fate;
	private String fateDesc;

	public void setFate(String fate) {
		this.fate = fate;
	}

	public void setFateDesc(String fateDesc) {
		this.fateDesc = fateDesc;
	}

	public String getName() {
		return fate;
	}
}
