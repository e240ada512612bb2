package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class ProfessionType implements ApiModel, Serializable {
	private String title;
	private ArrayList<String> professions = new ArrayList<String>();
	private String image;
	private boolean selected;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<String> getProfessions() {
		return professions;
	}

	public void setProfessions(ArrayList<String> professions) {
		this.professions = professions;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
