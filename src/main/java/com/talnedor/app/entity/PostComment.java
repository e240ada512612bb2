package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PostComment implements ApiModel, Serializable {
	private Playback audio;
	private String commentId;
	private UserInfo owner;
	private int likeCount;
	private int liked;
	private List<Reply> actions = new ArrayList<Reply>();
	private int postFloorIdx;
	private String uid;
	private String content;
	private ArrayList<CommentReply> replies = new ArrayList<CommentReply>();
	private int postOwner;
	private String createdAtHm;
	private int remain;
	private int createdAt;
	private int id;
	private ArrayList<PageQuery> activityWinner = new ArrayList<PageQuery>();
	private int price;
	private int marked;
	private Marking marking;
	private String address;

	public Playback getAudio() {
		return audio;
	}

	public void setAudio(Playback audio) {
		this.audio = audio;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public UserInfo getOwner() {
		return owner;
	}

	public void setOwner(UserInfo owner) {
		this.owner = owner;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public int getLiked() {
		return liked;
	}

	public void setLiked(int liked) {
		this.liked = liked;
	}

	public List<Reply> getActions() {
		return actions;
	}

	public void setActions(List<Reply> actions) {
		this.actions = actions;
	}

	public int getPostFloorIdx() {
		return postFloorIdx;
	}

	public void setPostFloorIdx(int postFloorIdx) {
		this.postFloorIdx = postFloorIdx;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<CommentReply> getReplies() {
		return replies;
	}

	public void setReplies(ArrayList<CommentReply> replies) {
		this.replies = replies;
	}

	public int getPostOwner() {
		return postOwner;
	}

	public void setPostOwner(int postOwner) {
		this.postOwner = postOwner;
	}

	public String getCreatedAtHm() {
		return createdAtHm;
	}

	public void setCreatedAtHm(String createdAtHm) {
		this.createdAtHm = createdAtHm;
	}

	public void setRemain(int remain) {
		this.remain = remain;
	}

	public void setCreatedAt(int createdAt) {
		this.createdAt = createdAt;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setActivityWinner(ArrayList<PageQuery> activityWinner) {
		this.activityWinner = activityWinner;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setMarked(int marked) {
		this.marked = marked;
	}

	public void setMarking(Marking marking) {
		this.marking = marking;
	}

	public UserInfo getUser() {
		return owner;
	}

	public Marking getComplainInfo() {
		return marking;
	}

	public Playback getPlayback() {
		return audio;
	}

	public List<Reply> getImages() {
		return actions;
	}

	public double getPrice() {
		return price;
	}

	public String getAddress() {
		return address;
	}

	public int getEvaluateState() {
		return marked;
	}
}
