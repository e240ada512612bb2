package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RewardRank implements ApiModel, Serializable {
	private List<String> fansAvatar = new ArrayList<String>();
	private int rewardCount;
	private String uri;

	public List<String> getFansAvatar() {
		return fansAvatar;
	}

	public void setFansAvatar(List<String> fansAvatar) {
		this.fansAvatar = fansAvatar;
	}

	public int getRewardCount() {
		return rewardCount;
	}

	public void setRewardCount(int rewardCount) {
		this.rewardCount = rewardCount;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}
