package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Question implements ApiModel, Serializable {
	private int index;
	private List<Catalog> choices = new ArrayList<Catalog>();
	private String name;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public List<Catalog> getChoices() {
		return choices;
	}

	public void setChoices(List<Catalog> choices) {
		this.choices = choices;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<String> getChoiceLabels() {
		ArrayList<String> labels = new ArrayList<String>();
		for (Catalog choice : choices) {
			labels.add(choice.getName());
		}
		return labels;
	}

	public Catalog findChoice(String name) {
		for (Catalog choice : choices) {
			if (choice.getName() != null && choice.getName().equals(name)) {
				return choice;
			}
		}
		return null;
	}
}
