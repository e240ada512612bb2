package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class DomainAuthorization implements ApiModel, Serializable {
	private ArrayList<MethodGrant> methods = new ArrayList<MethodGrant>();
	private long expirationTime;
	private String rawJson;

	public ArrayList<MethodGrant> getMethods() {
		return methods;
	}

	public void setMethods(ArrayList<MethodGrant> methods) {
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
