package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LiveCount implements ApiModel, Serializable {
	private String uri;
	private List<Map<String,String>> users = new ArrayList<Map<String,String>>();
	private int totalNumber;

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public List<Map<String,String>> getUsers() {
		return users;
	}

	public void setUsers(List<Map<String,String>> users) {
		this.users = users;
	}

	public int getTotalNumber() {
		return totalNumber;
	}

	public void setTotalNumber(int totalNumber) {
		this.totalNumber = totalNumber;
	}
}
