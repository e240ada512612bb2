/*
 * Parses a chat-history response into a ChatHistory. Each "items" element becomes a
 * ChatHistoryItem, with an optional Show built from its "user" object, including that user's tag
 * strings. The list keeps array order and is set only when "items" is present.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.ChatHistory;
import com.talnedor.app.entity.Show;
import com.talnedor.app.entity.ChatHistoryItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatHistoryParser extends JsonParser {

	@Override
	public Object parse(String json) throws JSONException {
		return parseChatHistory(json);
	}

	public ChatHistory parseChatHistory(String json) throws JSONException {
		ChatHistory result = new ChatHistory();
		JSONObject jsonObject = new JSONObject(json);
		// Chats stay unset without "items". When present it must be an array of objects.
		if (jsonObject.has("items")) {
			JSONArray itemArray = jsonObject.optJSONArray("items");
			JSONObject itemObject;
			JSONObject ownerObject;
			ChatHistoryItem historyItem;
			Show show;
			ArrayList<ChatHistoryItem> historyItems = new ArrayList<ChatHistoryItem>();
			for (int i = 0; i < itemArray.length(); i++) {
				itemObject = itemArray.optJSONObject(i);
				historyItem = new ChatHistoryItem();
				historyItem.setTime(itemObject.optString("time"));
				historyItem.setTimeLength(itemObject.optInt("time_length"));
				// Only the exact value 1 marks the item. A missing key, 0 or any other number
				// gives false.
				historyItem.setMarked(itemObject.optInt("is_mark") == 1);
				historyItem.setMarkUri(itemObject.optString("mark_uri"));
				historyItem.setChannel(itemObject.optString("channel"));
				// Without a "user" key the item's user stays unset.
				if (itemObject.has("user")) {
					ownerObject = itemObject.optJSONObject("user");
					show = new Show();
					// The JSON keys land on setters with different names: avatar goes to name,
					// nickname to slug and uid to rating. Readers of Show depend on this mapping.
					show.setName(ownerObject.optString("avatar"));
					show.setSlug(ownerObject.optString("nickname"));
					show.setRating(ownerObject.optInt("uid"));
					// Tags stay unset when the user has no "tags" key.
					if (ownerObject.has("tags")) {
						JSONArray tagArray = ownerObject.optJSONArray("tags");
						ArrayList<String> tags = new ArrayList<String>();
						for (int j = 0; j < tagArray.length(); j++) {
							// optString turns each element into text, so numeric tags are kept as
							// their string form, in array order.
							tags.add(tagArray.optString(j));
						}
						show.setTags(tags);
					}
					historyItem.setUser(show);
				}
				historyItems.add(historyItem);
			}
			result.setChats(historyItems);
		}
		return result;
	}
}
