/*
 * Wraps one MediaInfo with start and end times that begin at 0; only the media can be set.
 */
package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class ItemHolder implements ApiModel, Serializable {
	private long startTime = 0;
	private long endTime = 0;
	private MediaInfo media;

	public void setMedia(MediaInfo media) {
		this.media = media;
	}

}
