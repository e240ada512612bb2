package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class Document2 implements ApiModel, Serializable {
	private ArrayList<FilterOption> attachments = new ArrayList<FilterOption>();
	private String name;
	private String label;

	public ArrayList<FilterOption> getAttachments() {
		return attachments;
	}

	public void setAttachments(ArrayList<FilterOption> attachments) {
		this.attachments = attachments;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
