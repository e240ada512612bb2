package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageList implements ApiModel, Serializable {
	private ArrayList<Message2> messages = new ArrayList<Message2>();

	public ArrayList<Message2> getMessages() {
		return messages;
	}

	public void addMessage(Message2 message) {
		messages.add(message);
	}
}
