/*
 * Reads a follower message feed whose body is a bare JSON array. Each object is mapped to an
 * IdentityMessage (id, type, avatar, add time, status, text) and added to a MessageList in array
 * order. parse delegates to parseMessages.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import com.talnedor.app.entity.IdentityMessage;
import com.talnedor.app.entity.MessageList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FollowerMessageListParser extends JsonParser {

	@Override
	public Object parse(String json) throws JSONException {
		return parseMessages(json);
	}

	/**
	 * Expects a top-level JSON array and skips entries that are not objects.
	 */
	public MessageList parseMessages(String responseString) throws JSONException {
		MessageList response = new MessageList();
		JSONArray json = new JSONArray(responseString);
		for (int i = 0; i < json.length(); i++) {
			JSONObject item = json.optJSONObject(i);
			if (item != null) {
				IdentityMessage msg = new IdentityMessage();

				msg.setId(item.optInt("id")); //消息id
				msg.setType(item.optInt("type")); //消息类型
				msg.setAvatar(item.optString("avatar"));
				// add_time is read as a long, and a missing key gives 0.
				msg.setTime(item.optLong("add_time"));

				msg.setStatus(item.optInt("status"));
				msg.setContent(item.optString("msg")); //消息内容
				response.addMessage(msg);
			}
		}
		return response;
	}
}
