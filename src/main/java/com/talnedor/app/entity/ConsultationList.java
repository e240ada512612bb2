package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class ConsultationList implements ApiModel, Serializable {
	private ArrayList<Consultation> items = new ArrayList<Consultation>();

	public ArrayList<Consultation> getItems() {
		return items;
	}

	public void setItems(ArrayList<Consultation> items) {
		this.items = items;
	}
}
