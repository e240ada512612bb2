package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class Marking implements ApiModel, Serializable {
	private int star;
	private ArrayList<MarkKeyword> marks = new ArrayList<MarkKeyword>();
	private boolean appealed;
	private boolean badMarking;

	public void setStar(int star) {
		this.star = star;
	}

	public void setMarks(ArrayList<MarkKeyword> marks) {
		this.marks = marks;
	}

	public void setAppealed(boolean appealed) {
		this.appealed = appealed;
	}

	public void setBadMarking(boolean badMarking) {
		this.badMarking = badMarking;
	}

	public boolean canComplain() {
		return badMarking;
	}

	public boolean isComplained() {
		return appealed;
	}

	public ArrayList<MarkKeyword> getComplainReason() {
		return marks;
	}

	public ArrayList<String> getTags() {
		ArrayList<String> tags = new ArrayList<String>();
		for (MarkKeyword mark : marks) {
			tags.add(mark.getContent());
		}
		return tags;
	}
}
