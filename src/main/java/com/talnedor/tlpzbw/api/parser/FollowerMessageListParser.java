package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import com.talnedor.app.entity.Message2;
import com.talnedor.app.entity.MessageList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FollowerMessageListParser extends JsonParser {

	@Override
	public Object parse(String json) throws JSONException {
		return parseMessages(json);
	}

	/**
	 * Expects a top-level JSON array and skips entries that are not objects. id is stored in type,
	 * and type in count.
	 */
	public MessageList parseMessages(String responseString) throws JSONException {
		MessageList response = new MessageList();
		JSONArray json = new JSONArray(responseString);
		for (int i = 0; i < json.length(); i++) {
			JSONObject item = json.optJSONObject(i);
			if (item != null) {
				Message2 msg = new Message2();

				msg.setType(item.optInt("id")); //消息id
				msg.setCount(item.optInt("type")); //消息类型
				msg.setName(item.optString("avatar"));
				msg.setTime(item.optLong("add_time"));

				msg.setStatus(item.optInt("status"));
				msg.setContent(item.optString("msg")); //消息内容
				response.addMessage(msg);
			}
		}
		return response;
	}
}
