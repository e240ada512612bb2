package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class PathPoint implements ApiModel, Serializable {
	public float posX;
	public float posY;
	public int rotation;

	public PathPoint(float posX, float posY) {
		this.posX = posX;
		this.posY = posY;
	}

	public PathPoint(float posX, float posY, float rotation) {
		this(posX, posY);
		this.rotation = (int) rotation;
	}
}
