package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class PhotoFolder implements ApiModel, Serializable {
	private String dirPath;
	private String firstImagePath;
	private int imageCount;

	public PhotoFolder(String dirPath, String firstImagePath, int imageCount) {
		this.dirPath = dirPath;
		this.firstImagePath = firstImagePath;
		this.imageCount = imageCount;
	}

	public String getDirPath() {
		return dirPath;
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public int getImageCount() {
		return imageCount;
	}
}
