package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class Placeholder implements ApiModel, Serializable {

}
