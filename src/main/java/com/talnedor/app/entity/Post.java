package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Post implements ApiModel, Serializable {
	public static final int SORT_TIME = 0;
	public static final int KIND_CHARGE = 4;
	public static final int KIND_DETAIL = 5;
	public static final int KIND_EMPTY = 0;
	public static final int KIND_MEDIA = 3;
	public static final int KIND_NONE = 2;
	public static final int KIND_OTHER = 3;
	public static final int KIND_TEXT_AND_FILE = 1;
	public static final int SORT_LIKE = 1;
	public static final int SORT_VIEW = 2;

	private String postId;
	private String imageUrl;
	private JSONArray images;
	private String videoUrl;
	private String reason;
	private boolean recommend;
	private int commentCount;
	private int likeCount;
	private int viewCount;
	private List<PageQuery> activities = new ArrayList<PageQuery>();
	private int shareCount;
	private JSONObject videoSnap;
	private int collectionCount;
	private String coverUrl;
	private UserInfo owner;
	private String text;
	private int videoMins;
	private int viewType;
	private boolean liked;
	private JSONObject audioJson;
	private Circle circle;
	private String createdAtHm;
	private int heat;
	private int publishState;
	private boolean favorited;
	private int pageIndex;
	private int position;
	private String role;
	private boolean top;
	private int collectStatus;

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public JSONArray getImages() {
		return images;
	}

	public void setImages(JSONArray images) {
		this.images = images;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public boolean isRecommend() {
		return recommend;
	}

	public void setRecommend(boolean recommend) {
		this.recommend = recommend;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public List<PageQuery> getActivities() {
		return activities;
	}

	public void setActivities(List<PageQuery> activities) {
		this.activities = activities;
	}

	public int getShareCount() {
		return shareCount;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	public JSONObject getVideoSnap() {
		return videoSnap;
	}

	public void setVideoSnap(JSONObject videoSnap) {
		this.videoSnap = videoSnap;
	}

	public int getCollectionCount() {
		return collectionCount;
	}

	public void setCollectionCount(int collectionCount) {
		this.collectionCount = collectionCount;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public UserInfo getOwner() {
		return owner;
	}

	public void setOwner(UserInfo owner) {
		this.owner = owner;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getVideoMins() {
		return videoMins;
	}

	public void setVideoMins(int videoMins) {
		this.videoMins = videoMins;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public boolean isLiked() {
		return liked;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	public void setAudioJson(JSONObject audioJson) {
		this.audioJson = audioJson;
	}

	public Circle getCircle() {
		return circle;
	}

	public void setCircle(Circle circle) {
		this.circle = circle;
	}

	public void setCreatedAtHm(String createdAtHm) {
		this.createdAtHm = createdAtHm;
	}

	public void setHeat(int heat) {
		this.heat = heat;
	}

	public void setPublishState(int publishState) {
		this.publishState = publishState;
	}

	public boolean isFavorited() {
		return favorited;
	}

	public void setFavorited(boolean favorited) {
		this.favorited = favorited;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	// com.talnedor.api.PostListParser sets the caller's like (is_like) under this name
	public void setPinned(boolean pinned) {
		this.liked = pinned;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setTop(boolean top) {
		this.top = top;
	}

	public String getSource() {
		return role;
	}

	public ArrayList<String> getImageUrls() {
		ArrayList<String> imageUrls = new ArrayList<String>();
		if (images != null) {
			for (int i = 0; i < images.length(); i++) {
				JSONObject img = images.optJSONObject(i);
				if (img != null) {
					imageUrls.add(img.optString("url"));
				}
			}
		}
		return imageUrls;
	}

	public int getKind() {
		return heat;
	}

	public int getCollectStatus() {
		return collectStatus;
	}

	public String getPublishLabel() {
		return createdAtHm;
	}

	public Playback toAudio() {
		Playback playback = new Playback();
		if (audioJson != null) {
			playback.setUrl(audioJson.optString("url"));
			playback.setDuration(audioJson.optInt("duration"));
		}
		return playback;
	}
}
