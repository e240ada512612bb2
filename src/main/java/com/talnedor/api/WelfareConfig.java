package com.talnedor.api;

public class WelfareConfig implements ApiModel {

	/**
	 * enabled starts false, and time and giveTime start at 0, until their setters run.
	 */
	private boolean enabled;
	private int time;
	private int giveTime;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getGiveTime() {
		return giveTime;
	}

	public void setGiveTime(int giveTime) {
		this.giveTime = giveTime;
	}

}
