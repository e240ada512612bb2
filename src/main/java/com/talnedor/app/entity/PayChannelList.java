package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class PayChannelList implements ApiModel, Serializable {
	private ArrayList<PayChannel> channels = new ArrayList<PayChannel>();

	public ArrayList<PayChannel> getChannels() {
		return channels;
	}

	public void setChannels(ArrayList<PayChannel> channels) {
		this.channels = channels;
	}
}
