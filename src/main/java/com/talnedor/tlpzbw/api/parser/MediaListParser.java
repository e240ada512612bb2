/*
 * Parses an "items" array into an ItemHolder of BuddyMedia, one per entry in array order, with
 * JSON keys copied onto the setters as listed. A missing or empty array leaves the holder without
 * items.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import com.talnedor.api.ItemHolder;
import com.talnedor.app.entity.BuddyMedia;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MediaListParser extends JsonParser {

	@Override
	public Object parse(String input) throws JSONException {
		return parseMediaList(input);
	}

	public ItemHolder parseMediaList(String input) throws JSONException {
		ItemHolder dst = new ItemHolder();

		JSONObject src = new JSONObject(input);
		if (src.has("items")) {
			JSONArray items = src.optJSONArray("items");
			if (items != null && items.length() > 0) {
				ArrayList<BuddyMedia> list = new ArrayList<BuddyMedia>();

				for (int i = 0; i < items.length(); i++) {
					BuddyMedia model = new BuddyMedia();

					JSONObject item = items.optJSONObject(i);

					// Integer keys ("id", "cate", "media_type") default to 0 when absent, and
					// string keys default to empty strings.
					model.setKind(item.optInt("id"));
					model.setSender(item.optString("uuid"));
					model.setReceiver(item.optString("profile_repo_uuid"));
					model.setTime(item.optString("related_uuid"));
					model.setUnread(item.optInt("cate"));
					model.setCount(item.optInt("media_type"));
					model.setContent(item.optString("url"));
					model.setPhoto(item.optString("description"));

					// The "create_at" value is stored as a string through setLink.
					model.setLink(item.optString("create_at"));

					list.add(model);
				}

				dst.setItems(list);
			}
		}

		return dst;
	}

}
