package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentThread implements ApiModel, Serializable {
	private String author;
	private ArrayList<PromiseItem> replies = new ArrayList<PromiseItem>();
	private String title;

	public String getAuthor() {
		return author;
	}

	public ArrayList<PromiseItem> getReplies() {
		return replies;
	}

	public String getTitle() {
		return title;
	}
}
