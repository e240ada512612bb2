package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MemberGroup implements ApiModel, Serializable {
	private ArrayList<OnlineMember> members = new ArrayList<OnlineMember>();

	public ArrayList<OnlineMember> getMembers() {
		return members;
	}

	public void setMembers(ArrayList<OnlineMember> members) {
		this.members = members;
	}

	public List<Person> getMembersAsPersons() {
		return new ArrayList<Person>(members);
	}
}
