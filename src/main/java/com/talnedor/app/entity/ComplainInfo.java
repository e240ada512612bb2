package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class ComplainInfo implements ApiModel, Serializable {
	private boolean complainable;
	private boolean complained;
	private ArrayList<Notice3> complainReason = new ArrayList<Notice3>();
	private ArrayList<String> tags = new ArrayList<String>();

	public boolean canComplain() {
		return complainable;
	}

	public boolean isComplained() {
		return complained;
	}

	public ArrayList<Notice3> getComplainReason() {
		return complainReason;
	}

	public ArrayList<String> getTags() {
		return tags;
	}
}
