package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PostComment implements ApiModel, Serializable {
	private Playback audio;
	private String content;
	private UserInfo owner;
	private int pageNo;
	private int total;
	private List<Reply> tags = new ArrayList<Reply>();
	private int status;
	private String title;
	private String extra;
	private ArrayList<Schedule> items = new ArrayList<Schedule>();
	private int likeCount;
	private String location;
	private int pageSize;
	private int replyCount;
	private int type;
	private ArrayList<PageQuery> comments = new ArrayList<PageQuery>();
	private int cursor;
	private int score;
	private SelectionState video;
	private String address;

	public Playback getAudio() {
		return audio;
	}

	public void setAudio(Playback audio) {
		this.audio = audio;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public UserInfo getOwner() {
		return owner;
	}

	public void setOwner(UserInfo owner) {
		this.owner = owner;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<Reply> getTags() {
		return tags;
	}

	public void setTags(List<Reply> tags) {
		this.tags = tags;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public ArrayList<Schedule> getItems() {
		return items;
	}

	public void setItems(ArrayList<Schedule> items) {
		this.items = items;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setComments(ArrayList<PageQuery> comments) {
		this.comments = comments;
	}

	public void setCursor(int cursor) {
		this.cursor = cursor;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setVideo(SelectionState video) {
		this.video = video;
	}

	public UserInfo getUser() {
		return owner;
	}

	public SelectionState getComplainInfo() {
		return video;
	}

	public String getId() {
		return content;
	}

	public Playback getPlayback() {
		return audio;
	}

	public List<Reply> getImages() {
		return tags;
	}

	public double getPrice() {
		return cursor;
	}

	public String getAddress() {
		return address;
	}

	public int getEvaluateState() {
		return score;
	}

	public String getUid() {
		return title;
	}
}
