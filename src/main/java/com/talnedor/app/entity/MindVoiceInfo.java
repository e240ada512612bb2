package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;

public class MindVoiceInfo implements ApiModel, Serializable {

}
