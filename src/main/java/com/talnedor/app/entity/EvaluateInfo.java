package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.HashMap;

public class EvaluateInfo implements ApiModel, Serializable {
	private int score;
	private String scoreDesc;
	private HashMap<String,String> items = new HashMap<String,String>();

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getScoreDesc() {
		return scoreDesc;
	}

	public void setScoreDesc(String scoreDesc) {
		this.scoreDesc = scoreDesc;
	}

	public void setItems(HashMap<String,String> items) {
		this.items = items;
	}

	public HashMap<String,String> getTags() {
		return items;
	}
}
