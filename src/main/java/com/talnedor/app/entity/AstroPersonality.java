package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class AstroPersonality implements ApiModel, Serializable {
	private String personality;
	private String describe;
	private String personalityImage;
	private ArrayList<String> personalityDesc = new ArrayList<String>();
	private int id;
	private String color;
	private ArrayList<String> disadvantages = new ArrayList<String>();
	private ArrayList<String> advantages = new ArrayList<String>();

	public String getPersonality() {
		return personality;
	}

	public void setPersonality(String personality) {
		this.personality = personality;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public void setPersonalityImage(String personalityImage) {
		this.personalityImage = personalityImage;
	}

	public void setPersonalityDesc(ArrayList<String> personalityDesc) {
		this.personalityDesc = personalityDesc;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setDisadvantages(ArrayList<String> disadvantages) {
		this.disadvantages = disadvantages;
	}

	public void setAdvantages(ArrayList<String> advantages) {
		this.advantages = advantages;
	}
}
