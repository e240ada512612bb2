package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageList implements ApiModel, Serializable {
	private ArrayList<IdentityMessage> messages = new ArrayList<IdentityMessage>();

	public ArrayList<IdentityMessage> getMessages() {
		return messages;
	}

	public void addMessage(IdentityMessage message) {
		messages.add(message);
	}
}
