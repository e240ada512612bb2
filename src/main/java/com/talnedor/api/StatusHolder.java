package com.talnedor.api;

import com.talnedor.app.entity.ContactProfile;

public class StatusHolder implements ApiModel {

	/**
	 * Null until setStatus is called; getStatus returns it unchanged.
	 */
	private ContactProfile status;

	public ContactProfile getStatus() {
		return status;
	}

	public void setStatus(ContactProfile status) {
		this.status = status;
	}

}
