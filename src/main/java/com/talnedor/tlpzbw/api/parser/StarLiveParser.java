/*
 * Reads a star live response into a Query. The "star_live" header goes into its params map under
 * "name" and "uri", and the "items" array becomes a PartialList of Live entries stored as its
 * result. parse delegates to parseStarLive, which works inside one try block, so if parsing throws
 * the Query comes back without its result. Each item maps the same fields as a live list entry and
 * also reads its "live_tag" entries.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.PartialList;
import com.talnedor.app.entity.Live;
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
		PartialList<Live> result = new PartialList<Live>();
		Query query = new Query();
		try {
			JSONObject jsonData = new JSONObject(json);
			JSONObject starLive = jsonData.optJSONObject("star_live");
			// Params stay unset when "star_live" is missing or not an object.
			if (starLive != null) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("name", starLive.optString("name"));
				params.put("uri", starLive.optString("uri"));
				query.setParams(params);
			}
			JSONArray items = jsonData.optJSONArray("items");
			ArrayList<Live> products = new ArrayList<Live>();
			if (items != null) {
				for (int i = 0; i < items.length(); i++) {
					JSONObject item = items.optJSONObject(i);
					// Non-object items are skipped.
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
								tagList.add(tags.optString(j));
							}
							product.setTags(tagList);
						}
						product.setTitle(item.optString("keyword"));
						product.setCover(item.optString("cover"));
						product.setTotalNumber(item.optInt("total_number"));
						product.setType(item.optInt("type"));
						product.setUri(item.optString("uri"));
						product.setChannel(item.optString("channel"));
						product.setChoice(item.optInt("is_choice"));
						product.setFollow(item.optInt("is_follow"));
						product.setWatchNumber(item.optInt("watch_number"));
						JSONArray location = item.optJSONArray("live_tag");
						List<Live.LiveTag> attendeeList = new ArrayList<Live.LiveTag>();
						if (location != null) {
							for (int j = 0; j < location.length(); j++) {
								JSONObject loc = location.optJSONObject(j);
								// Non-object live_tag entries are skipped.
								if (loc != null) {
									Live.LiveTag liveTag = new Live.LiveTag();
									liveTag.setUrl(loc.optString("url"));
									// The two ratios arrive as percentages and are divided by 100,
									// so an aspect_ratio of 75 becomes 0.75. A missing value gives
									// NaN, and NaN / 100 stays NaN.
									liveTag.setAspectRatio(loc.optDouble("aspect_ratio") / 100.0);
									liveTag.setWidthRatio(loc.optDouble("width_screen_ratio") / 100.0);
									attendeeList.add(liveTag);
								}
							}
						}
						// Live tags are always set. The list is empty when "live_tag" is missing
						// or holds no objects.
						product.setLiveTags(attendeeList);
						products.add(product);
					}
				}
			}
			result.setItems(products);
			// The result is attached even when "items" is missing, and it then holds an empty
			// list.
			query.setResult(result);
		} catch (JSONException ex) {

		}
		return query;
	}

}
