package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class LiveChannel implements ApiModel, Serializable {
	private int broadcasterUid;
	private int role;
	private String token;
	private String channel;
	private int liveMode;
	private String viewerNotice;
	private String channelNotice;

	public int getBroadcasterUid() {
		return broadcasterUid;
	}

	public void setBroadcasterUid(int broadcasterUid) {
		this.broadcasterUid = broadcasterUid;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public int getLiveMode() {
		return liveMode;
	}

	public void setLiveMode(int liveMode) {
		this.liveMode = liveMode;
	}

	public String getViewerNotice() {
		return viewerNotice;
	}

	public void setViewerNotice(String viewerNotice) {
		this.viewerNotice = viewerNotice;
	}

	public String getChannelNotice() {
		return channelNotice;
	}

	public void setChannelNotice(String channelNotice) {
		this.channelNotice = channelNotice;
	}
}
