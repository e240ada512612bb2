/*
 * Parses a user profile response into a ChatUser. Basic fields come from "user". Under
 * "identities" it reads an optional "chat" offering as a Show and optional "divination" and
 * "asker" records as ChatOrder. src is reassigned as it descends, so every key check after the
 * "identities" step reads that object, not the user object.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import com.talnedor.api.ArticleInfo;
import com.talnedor.api.ChatUser;
import com.talnedor.app.entity.ChatOrder;
import com.talnedor.app.entity.Show;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NeteaseUserParser extends JsonParser {

	@Override
	public Object parse(String input) throws JSONException {
		return parseUserProfile(input);
	}

	/**
	 * Returns an empty ChatUser when "user" is absent; each nested part is set only if its key
	 * is present.
	 */
	public ChatUser parseUserProfile(String input) throws JSONException {
		ChatUser dst = new ChatUser();

		JSONObject src = new JSONObject(input);
		if (src.has("user")) {
			// From here src is the "user" object, so the four fields below are read from it.
			src = src.optJSONObject("user");
			dst.setId(src.optInt("id"));
			dst.setStatus(src.optInt("status"));
			dst.setAvatar(src.optString("avatar"));
			dst.setNickname(src.optString("nickname"));

			if (src.has("identities")) {
				// src now points at "identities", and "chat", "divination" and "asker" are all
				// looked up inside it.
				src = src.optJSONObject("identities");

				if (src.has("chat")) {
					JSONObject chat = src.optJSONObject("chat");

					Show show = new Show();
					// Only a status of exactly 1 counts as active.
					show.setActive(chat.optInt("status") == 1);
					// Price arrives in hundredths and is divided by 100, so 1999 becomes 19.99; a
					// missing price gives NaN from optDouble.
					show.setPrice(chat.optDouble("price") / 100);

					if (chat.has("tags")) {
						JSONArray item = chat.optJSONArray("tags");
						ArrayList<String> tags = new ArrayList<String>();

						for (int i = 0; i < item.length(); i++) {
							// Tags are copied as strings in array order, with non-string entries
							// converted by optString.
							String value = item.optString(i);
							tags.add(value);
						}

						show.setTags(tags);
					}

					dst.setChat(show);
				}

				if (src.has("divination")) {
					JSONObject divination = src.optJSONObject("divination");
					ChatOrder node = new ChatOrder();
					node.setTimestamp(divination.optInt("end_time"));
					node.setDescription(divination.optString("ser_name"));
					node.setOrderId(divination.optString("order_id"));
					node.setStatus(divination.optInt("status"));
					node.setMessage(divination.optString("msg"));
					// Only an "is_mark" of 1 marks the order, and a missing key gives 0, which
					// means unmarked.
					node.setMarked(divination.optInt("is_mark") == 1);

					if (divination.has("asking_service")) {
						JSONArray service = divination.optJSONArray("asking_service");
						// A missing or empty array leaves orders unset rather than set to an
						// empty list.
						if (service != null && service.length() > 0){
							ArrayList<ArticleInfo> children = new ArrayList<ArticleInfo>();
							for (int i = 0; i < service.length(); i++) {
								ArticleInfo card = new ArticleInfo();

								JSONObject item = service.optJSONObject(i);
								// Each asking_service entry's order id goes to the summary and its
								// service name to the publish date.
								card.setSummary(item.optString("order_id"));
								card.setPublishDate(item.optString("ser_name"));
								
								children.add(card);
							}
							node.setOrders(children);
						}
					}

					// "divination" goes to the divination slot and "asker" to the asker slot; both
					// use the same key mapping, and only this one reads orders.
					dst.setDivination(node);
				}

				if (src.has("asker")) {
					JSONObject asker = src.optJSONObject("asker");
					ChatOrder node = new ChatOrder();
					node.setTimestamp(asker.optInt("end_time"));
					node.setDescription(asker.optString("ser_name"));
					node.setOrderId(asker.optString("order_id"));
					node.setStatus(asker.optInt("status"));
					node.setMessage(asker.optString("msg"));
					node.setMarked(asker.optInt("is_mark") == 1);

					dst.setAsker(node);
				}

			}
		}

		return dst;
	}

}
