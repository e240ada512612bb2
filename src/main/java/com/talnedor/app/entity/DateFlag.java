package com.talnedor.app.entity;

import java.io.Serializable;

/**
 * Out-parameter for Birthday's date computations. It is set when the computed date differs from
 * the stored day or from the direction -1 result.
 */
public class DateFlag implements Serializable {
	private boolean changed;
	private boolean dayChanged;
	private boolean pending = false;

	public DateFlag(boolean changed) {
		this.changed = changed;
	}

	public boolean isDayChanged() {
		return dayChanged;
	}

	public void setDayChanged(boolean dayChanged) {
		this.dayChanged = dayChanged;
	}

	public boolean isPending() {
		return pending;
	}

	public DateFlag() {
		this(false);
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public boolean isChanged() {
		return changed;
	}
}
