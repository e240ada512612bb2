package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;
import com.talnedor.api.PartialList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiveModule implements ApiModel, Serializable {
	private List<String> avatars = new ArrayList<String>();
	private Category category;
	private String uri;
	private String moreUri;
	private String moreName;
	private int totalNumber;
	private String title;
	private String style;
	private PartialList<Live> lives;

	public List<String> getAvatars() {
		return avatars;
	}

	public void setAvatars(List<String> avatars) {
		this.avatars = avatars;
	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getMoreUri() {
		return moreUri;
	}

	public void setMoreUri(String moreUri) {
		this.moreUri = moreUri;
	}

	public String getMoreName() {
		return moreName;
	}

	public void setMoreName(String moreName) {
		this.moreName = moreName;
	}

	public int getTotalNumber() {
		return totalNumber;
	}

	public void setTotalNumber(int totalNumber) {
		this.totalNumber = totalNumber;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public PartialList<Live> getLives() {
		return lives;
	}

	public void setLives(PartialList<Live> lives) {
		this.lives = lives;
	}
}
