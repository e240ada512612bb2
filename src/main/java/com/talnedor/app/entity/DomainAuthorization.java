package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class DomainAuthorization implements ApiModel, Serializable {
	private ArrayList<Attachment> methods = new ArrayList<Attachment>();
	private long expirationTime;
	private String rawJson;

	public ArrayList<Attachment> getMethods() {
		return methods;
	}

	public void setMethods(ArrayList<Attachment> methods) {
		this.methods = methods;
	}

	public long getExpirationTime() {
		return expirationTime;
	}

	public void setExpirationTime(long expirationTime) {
		this.expirationTime = expirationTime;
	}

	public String getRawJson() {
		return rawJson;
	}

	public void setRawJson(String rawJson) {
		this.rawJson = rawJson;
	}
}
