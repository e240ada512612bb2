package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class SectionList implements ApiModel, Serializable {
	private ArrayList<Document2> sections = new ArrayList<Document2>();

	public void setSections(ArrayList<Document2> sections) {
		this.sections = sections;
	}
}
