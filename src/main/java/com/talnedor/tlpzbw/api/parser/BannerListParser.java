/*
 * Turns a banner response into WeightedItems. The weight comes from the first entry's "hw_rate".
 * Every entry becomes a BannerItem, unless it is show-once and AppPrefs already lists its id as
 * ignored.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import com.talnedor.api.WeightedItems;
import com.talnedor.app.entity.BannerItem;
import com.talnedor.app.utils.AppPrefs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerListParser extends JsonParser {

	@Override
	public Object parse(String input) throws JSONException {
		return parseBannerList(input);
	}

	public WeightedItems parseBannerList(String input) throws JSONException {
		WeightedItems dst = new WeightedItems();

		JSONObject src = new JSONObject(input);
		if (src.has("items")) {
			JSONArray items = src.optJSONArray("items");
			if (items != null && items.length() > 0) {
				ArrayList<BannerItem> dBanners = new ArrayList<BannerItem>();

				for (int i = 0; i < items.length(); i++) {
					JSONObject item = items.optJSONObject(i);

					// Only the first entry's rate is read, and the "hw_rate" values of later
					// entries are ignored.
					if (i == 0) {
						dst.setWeight(item.optDouble("hw_rate"));
					}

					BannerItem resource = new BannerItem();
					resource.setId(item.optInt("id"));
					resource.setLink(item.optString("uri"));
					resource.setCover(item.optString("img_url"));

					// Any "show_one" value other than 1 counts as repeatable, including a missing
					// key, where optInt gives 0.
					resource.setShowOnce(item.optInt("show_one") == 1);

					// Banners meant to be shown once are skipped when already shown.
					if (!resource.isShowOnce() || !AppPrefs.isIgnoreBannerId(String.valueOf(resource.getId()))) {
						dBanners.add(resource);
					}
				}

				// When "items" is missing or empty this line is never reached, so dst is returned
				// without items.
				dst.setItems(dBanners);
			}
		}

		return dst;
	}

}
