package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class GroupRelation implements ApiModel, Serializable {
	private long groupId;
	private long localId;

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public void setLocalId(long localId) {
		this.localId = localId;
	}
}
