package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;
import com.talnedor.api.QiniuUploadResp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UploadData implements ApiModel, Serializable {
	private String url;
	private String thumbUrl;
	private String coverUrl;
	private List<String> images = new ArrayList<String>();
	private QiniuUploadResp uploadResult;
	private int width;
	private int height;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public QiniuUploadResp getUploadResult() {
		return uploadResult;
	}

	public void setUploadResult(QiniuUploadResp uploadResult) {
		this.uploadResult = uploadResult;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
