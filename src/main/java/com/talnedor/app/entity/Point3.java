package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Point3 implements ApiModel, Serializable {
	public float posX;
	public float posY;
	public int posZ;

	public Point3(float posX, float posY) {
		this.posX = posX;
		this.posY = posY;
	}

	public Point3(float posX, float posY, float posZ) {
		this(posX, posY);
		this.posZ = (int) posZ;
	}
}
