package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class SectionList implements ApiModel, Serializable {
	private ArrayList<FilterItem> sections = new ArrayList<FilterItem>();

	public void setSections(ArrayList<FilterItem> sections) {
		this.sections = sections;
	}
}
