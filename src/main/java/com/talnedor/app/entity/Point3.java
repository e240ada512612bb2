package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Point3 implements ApiModel, Serializable {
	public float posX;
	public float posY;
	public int posZ;
}
