package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class Section4 implements ApiModel, Serializable {
	private String name;
	private String code;
	private String description;
	private ArrayList<String> imageUrls = new ArrayList<String>();
	private int index;
	private String remark;
	private ArrayList<String> tagList = new ArrayList<String>();
	private ArrayList<String> videoUrls = new ArrayList<String>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setImageUrls(ArrayList<String> imageUrls) {
		this.imageUrls = imageUrls;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setTagList(ArrayList<String> tagList) {
		this.tagList = tagList;
	}

	public void setVideoUrls(ArrayList<String> videoUrls) {
		this.videoUrls = videoUrls;
	}
}
