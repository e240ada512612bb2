package com.talnedor.api;

public class Settings2 implements ApiModel {

	/**
	 * enabled starts false, and count and limit start at 0, until their setters run.
	 */
	private boolean enabled;
	private int count;
	private int limit;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

}
