package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class FateResult implements ApiModel, Serializable {
	private String jiXing;
	private String jiXingDescn;
	private String key;
	private String keyDescn;
	private FateInfo partner;
	private String relationshipDescn;
	private int relationshipInt;
	private String relationshipSlogan;
	private FateInfo user;

	public void setJiXing(String jiXing) {
		this.jiXing = jiXing;
	}

	public void setJiXingDescn(String jiXingDescn) {
		this.jiXingDescn = jiXingDescn;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setKeyDescn(String keyDescn) {
		this.keyDescn = keyDescn;
	}

	public void setPartner(FateInfo partner) {
		this.partner = partner;
	}

	public void setRelationshipDescn(String relationshipDescn) {
		this.relationshipDescn = relationshipDescn;
	}

	public void setRelationshipInt(int relationshipInt) {
		this.relationshipInt = relationshipInt;
	}

	public void setRelationshipSlogan(String relationshipSlogan) {
		this.relationshipSlogan = relationshipSlogan;
	}

	public void setUser(FateInfo user) {
		this.user = user;
	}

	public int getScore() {
		return relationshipInt;
	}

	public FateInfo getContactFate() {
		return partner;
	}

	public String getImpactDesc() {
		return jiXing;
	}

	public String getRelationDesc() {
		return relationshipSlogan;
	}

	public FateInfo getUserFate() {
		return user;
	}

	public String getImpactInfo() {
		return jiXingDescn;
	}

	public String getRelationInfo() {
		return relationshipDescn;
	}
}
