package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class PeopleGroup implements ApiModel, Serializable {
	private ArrayList<Acquaintance> people = new ArrayList<Acquaintance>();
	private String json;

	public PeopleGroup(ArrayList<Acquaintance> people, String json) {
		this.people = people;
		this.json = json;
	}

	public ArrayList<Acquaintance> getPeople() {
		return people;
	}
}
