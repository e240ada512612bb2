package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Reminder2 implements ApiModel, Serializable {
	private int advanceMinutes;
	private String title;
	private String location;
	private String memo;
	private long remindAt;
	private int repeatType;
	private String ringtone;

	public int getAdvanceMinutes() {
		return advanceMinutes;
	}

	public void setAdvanceMinutes(int advanceMinutes) {
		this.advanceMinutes = advanceMinutes;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public long getRemindAt() {
		return remindAt;
	}

	public void setRemindAt(long remindAt) {
		this.remindAt = remindAt;
	}

	public int getRepeatType() {
		return repeatType;
	}

	public void setRepeatType(int repeatType) {
		this.repeatType = repeatType;
	}

	public String getRingtone() {
		return ringtone;
	}

	public void setRingtone(String ringtone) {
		this.ringtone = ringtone;
	}
}
