/*
 * Converts the "pays" array of a JSON object into a PayChannelList, with one PayChannel per
 * element. Each entry carries a channel code, label, description, icon, balance and optional
 * activity image URLs. parse forwards to parsePayChannels.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import com.talnedor.app.entity.PayChannel;
import com.talnedor.app.entity.PayChannelList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayChannelParser extends JsonParser {
	@Override
	public Object parse(String content) throws JSONException {
		return parsePayChannels(content);
	}

	/**
	 * If "pays" is missing or not an array, no channel list is set. An empty array sets an empty
	 * list.
	 */
	public PayChannelList parsePayChannels(String content) throws JSONException {
		PayChannelList group = new PayChannelList();
		JSONArray itemsArray = new JSONObject(content).optJSONArray("pays");

		if (itemsArray != null) {
			PayChannel item;
			JSONObject itemObject;
			ArrayList<PayChannel> list = new ArrayList<PayChannel>();
			for (int i = 0; i < itemsArray.length(); i++) {
				itemObject = itemsArray.optJSONObject(i);
				item = new PayChannel();
				item.setChannel(itemObject.optInt("channel"));
				item.setLabel(itemObject.optString("label"));
				item.setDesc(itemObject.optString("desc"));
				item.setIcon(itemObject.optString("icon"));
				// Balance is 0 when absent or not numeric. Activity images are set only when
				// "activityImgs" is an array, so entries without one keep PayChannel's default.
				item.setBalance(itemObject.optDouble("balance", 0));
				JSONArray images = itemObject.optJSONArray("activityImgs");
				if (images != null) {
					ArrayList<String> imgs = new ArrayList<String>();
					for (int j = 0; j < images.length(); j++) {
						imgs.add(images.optString(j));
					}
					item.setActivityImgs(imgs);
				}
				list.add(item);
			}
			group.setChannels(list);
		}
		return group;
	}
}
