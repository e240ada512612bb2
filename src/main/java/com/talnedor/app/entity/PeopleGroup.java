package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class PeopleGroup implements ApiModel, Serializable {
	private ArrayList<AlarmEvent> people = new ArrayList<AlarmEvent>();
	private String json;

	public PeopleGroup(ArrayList<AlarmEvent> people, String json) {
		this.people = people;
		this.json = json;
	}

	public ArrayList<AlarmEvent> getPeople() {
		return people;
	}
}
