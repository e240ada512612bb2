package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class MessageChannel implements ApiModel, Serializable {
	private String name;
	private String id;
	private String ownerId;
	private int deleteStatus;
	private String appId;
	private long modifyTime;
	private int sort;
	private int enableStatus;
	private long createTime;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public void setDeleteStatus(int deleteStatus) {
		this.deleteStatus = deleteStatus;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setEnableStatus(int enableStatus) {
		this.enableStatus = enableStatus;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
