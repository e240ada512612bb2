package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.PartialList;
import com.talnedor.app.entity.Event2;
import com.talnedor.app.entity.UserSummary;
import com.talnedor.app.entity.Query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 明星直播分析器
 * 
 */
public class StarLiveParser extends JsonParser {

	@Override
	public Object parse(String json) {
		return parseStarLive(json);
	}

	/**
	 * 解析明星直播
	 */
	public Query parseStarLive(String json) {
		// The list is attached to the query only after all items are read. If the JSON cannot be
		// parsed, the query comes back with neither params nor result.
		PartialList<Event2> result = new PartialList<Event2>();
		Query query = new Query();
		try {
			JSONObject jsonData = new JSONObject(json);
			JSONObject starLive = jsonData.optJSONObject("star_live");
			// Params are set only when "star_live" is an object and are otherwise left unset.
			if (starLive != null) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("name", starLive.optString("name"));
				params.put("uri", starLive.optString("uri"));
				query.setParams(params);
			}
			JSONArray items = jsonData.optJSONArray("items");
			ArrayList<Event2> products = new ArrayList<Event2>();
			if (items != null) {
				for (int i = 0; i < items.length(); i++) {
					JSONObject item = items.optJSONObject(i);
					// Entries that are not objects are skipped, so product positions can differ
					// from array positions.
					if (item != null) {
						Event2 product = new Event2();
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
								tagList.add(tags.optString(j));
							}
							product.setTags(tagList);
						}
						product.setTitle(item.optString("keyword"));
						product.setSubtitle(item.optString("cover"));
						product.setMinAge(item.optInt("total_number"));
						product.setMaxAge(item.optInt("type"));
						product.setCoverUrl(item.optString("uri"));
						product.setShareUrl(item.optString("channel"));
						product.setViewCount(item.optInt("is_choice"));
						product.setLikeCount(item.optInt("is_follow"));
						product.setRating(item.optInt("watch_number"));
						JSONArray location = item.optJSONArray("live_tag");
						List<Event2.Location> attendeeList = new ArrayList<Event2.Location>();
						if (location != null) {
							for (int j = 0; j < location.length(); j++) {
								JSONObject loc = location.optJSONObject(j);
								if (loc != null) {
									Event2.Location liveTag = new Event2.Location();
									liveTag.setName(loc.optString("url"));
									// Both ratios are divided by 100. For example, 75 becomes
									// 0.75, and a missing value stays NaN.
									liveTag.setLatitude(loc.optDouble("aspect_ratio") / 100.0);
									liveTag.setLongitude(loc.optDouble("width_screen_ratio") / 100.0);
									attendeeList.add(liveTag);
								}
							}
						}
						// Locations are always set. The list is empty when "live_tag" is missing
						// or holds no objects.
						product.setLocations(attendeeList);
						products.add(product);
					}
				}
			}
			result.setItems(products);
			query.setResult(result);
		} catch (JSONException ex) {

		}
		return query;
	}

}
