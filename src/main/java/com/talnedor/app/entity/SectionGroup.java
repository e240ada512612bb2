package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class SectionGroup implements ApiModel, Serializable {
	private ArrayList<AstroPersonality> sections = new ArrayList<AstroPersonality>();
	private String footer;
	private String iconUrl;
	private String subtitle;
	private String title;

	public ArrayList<AstroPersonality> getSections() {
		return sections;
	}

	public void setSections(ArrayList<AstroPersonality> sections) {
		this.sections = sections;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
