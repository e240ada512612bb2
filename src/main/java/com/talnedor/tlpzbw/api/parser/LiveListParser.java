/*
 * Reads a live module response into a LiveModule made of header fields, an optional "more" link, a
 * PartialList of Live entries and an optional avatar list. parse delegates to parseLiveList, which
 * fills these in order inside one try block. If that block throws, the fields set before the
 * failure stay filled and the later ones stay unset. Each "liveList" entry becomes one Live, with
 * its host from "user", its tags from "tag" and its scalar fields copied straight across.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.PartialList;
import com.talnedor.app.entity.Live;
import com.talnedor.app.entity.LiveModule;
import com.talnedor.app.entity.UserSummary;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播列表分析器
 * 
 */
public class LiveListParser extends JsonParser {

	@Override
	public Object parse(String json) {
		return parseLiveList(json);
	}

	/**
	 * 解析直播
	 */
	public LiveModule parseLiveList(String json) {
		LiveModule result = new LiveModule();
		// JSON errors are swallowed here. Malformed input returns a LiveModule with nothing set
		// instead of throwing.
		try {
			JSONObject jsonData = new JSONObject(json);
			result.setTitle(jsonData.optString("content"));
			result.setUri(jsonData.optString("uri"));
			result.setTotalNumber(jsonData.optInt("total_number"));
			result.setStyle(jsonData.optString("style"));
			// The more link is read only when the key is present, so moreUri and moreName
			// otherwise stay unset rather than empty.
			if (jsonData.has("more_live")) {
				JSONObject moreLive = jsonData.optJSONObject("more_live");
				result.setMoreUri(moreLive.optString("uri"));
				result.setMoreName(moreLive.optString("name"));
			}
			// The PartialList carries only its items here; no other fields are set on it.
			PartialList<Live> resultProducts = new PartialList<Live>();
			JSONArray items = jsonData.optJSONArray("liveList");
			ArrayList<Live> products = new ArrayList<Live>();
			if (items != null) {
				for (int i = 0; i < items.length(); i++) {
					JSONObject item = items.optJSONObject(i);
					// Non-object entries in "liveList" are skipped without leaving a gap in the
					// list.
					if (item != null) {
						Live product = new Live();
						JSONObject user = item.optJSONObject("user");
						if (user != null) {
							UserSummary organizer = new UserSummary();
							organizer.setId(user.optInt("id"));
							organizer.setAvatar(user.optString("avatar"));
							organizer.setNickname(user.optString("nickname"));
							product.setHost(organizer);
						}
						JSONArray tags = item.optJSONArray("tag");
						if (tags != null) {
							List<String> tagList = new ArrayList<String>();
							for (int j = 0; j < tags.length(); j++) {
								// optString turns each tag into text, so a numeric tag 5 becomes
								// "5".
								tagList.add(tags.optString(j));
							}
							product.setTags(tagList);
						}
						// Item fields map the same way as in the star live list, but "live_tag"
						// tags are not read here.
						product.setTitle(item.optString("keyword"));
						product.setCover(item.optString("cover"));
						product.setTotalNumber(item.optInt("total_number"));
						product.setType(item.optInt("type"));
						product.setUri(item.optString("uri"));
						product.setChannel(item.optString("channel"));
						// The is_choice and is_follow flags are copied as ints, with 0 when they
						// are missing or non-numeric.
						product.setChoice(item.optInt("is_choice"));
						product.setFollow(item.optInt("is_follow"));
						product.setWatchNumber(item.optInt("watch_number"));
						products.add(product);
					}
				}
			}
			resultProducts.setItems(products);
			// Lives are always set, with an empty list when "liveList" is missing. The
			// avatars, by contrast, stay unset.
			result.setLives(resultProducts);
			JSONArray avatars = jsonData.optJSONArray("avatars");
			if (avatars != null) {
				List<String> avatarList = new ArrayList<String>();
				for (int i = 0; i < avatars.length(); i++) {
					String avatar = avatars.optString(i);
					if (avatar != null) {
						avatarList.add(avatar);
					}
				}
				result.setAvatars(avatarList);
			}
		} catch (JSONException ex) {

		}
		return result;
	}

}
