package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;
import com.talnedor.api.TarotCard;

import java.io.Serializable;
import java.util.ArrayList;

public class Vote implements ApiModel, Serializable {
	private int multipleNum;
	private int voteResultType;
	private boolean over;
	private boolean voted;
	private String title;
	private String voteId;
	private ArrayList<TarotCard> voteOptions = new ArrayList<TarotCard>();
	private String endTime;
	private boolean multiple;
	private String options;

	public int getMultipleNum() {
		return multipleNum;
	}

	public void setMultipleNum(int multipleNum) {
		this.multipleNum = multipleNum;
	}

	public int getVoteResultType() {
		return voteResultType;
	}

	public void setVoteResultType(int voteResultType) {
		this.voteResultType = voteResultType;
	}

	public boolean isOver() {
		return over;
	}

	public void setOver(boolean over) {
		this.over = over;
	}

	public boolean isVoted() {
		return voted;
	}

	public void setVoted(boolean voted) {
		this.voted = voted;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVoteId() {
		return voteId;
	}

	public void setVoteId(String voteId) {
		this.voteId = voteId;
	}

	public ArrayList<TarotCard> getVoteOptions() {
		return voteOptions;
	}

	public void setVoteOptions(ArrayList<TarotCard> voteOptions) {
		this.voteOptions = voteOptions;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setMultiple(boolean multiple) {
		this.multiple = multiple;
	}

	public String getOptions() {
		return options;
	}
}
