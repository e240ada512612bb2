/*
 * Wraps one BirthWiki status value, which is null until setStatus is called.
 */
package com.talnedor.api;

import com.talnedor.app.entity.BirthWiki;

public class StatusHolder implements ApiModel {

	private BirthWiki status;

	public BirthWiki getStatus() {
		return status;
	}

	public void setStatus(BirthWiki status) {
		this.status = status;
	}

}
