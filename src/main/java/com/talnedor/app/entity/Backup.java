package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class Backup implements ApiModel, Serializable {
	private ArrayList<Payment> attachments = new ArrayList<Payment>();
	private String checksum;
	private String fileName;
	private String filePath;
	private String remark;
	private long timestamp;

	public void setAttachments(ArrayList<Payment> attachments) {
		this.attachments = attachments;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
