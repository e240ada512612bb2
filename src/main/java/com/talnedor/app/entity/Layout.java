package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Layout implements ApiModel, Serializable {
	private String label;
	private ShareInfo shareInfo;

	public void setLabel(String label) {
		this.label = label;
	}

	public void setShareInfo(ShareInfo shareInfo) {
		this.shareInfo = shareInfo;
	}
}
