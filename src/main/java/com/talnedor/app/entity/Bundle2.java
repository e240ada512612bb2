package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Bundle2 implements ApiModel, Serializable {
	private List<Line> lines = new ArrayList<Line>();
	private Section.Author owner;
	private Category terms;

	public List<Line> getLines() {
		return lines;
	}

	public void setLines(List<Line> lines) {
		this.lines = lines;
	}

	public Section.Author getOwner() {
		return owner;
	}

	public void setOwner(Section.Author owner) {
		this.owner = owner;
	}

	public Category getTerms() {
		return terms;
	}

	public void setTerms(Category terms) {
		this.terms = terms;
	}
}
