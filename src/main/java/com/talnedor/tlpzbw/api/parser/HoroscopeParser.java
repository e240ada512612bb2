/*
 * Reads a flat response straight into a ShareConfig, copying each top-level key into one field,
 * then turns an optional "tabs" array into LabelSet cards. No key except "tabs" is checked for
 * presence. Missing string keys become "" and missing numeric keys become 0.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import java.util.ArrayList;

import com.talnedor.api.ShareConfig;
import com.talnedor.app.entity.LabelSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class HoroscopeParser extends JsonParser {

    @Override
    public Object parse(String response) throws JSONException {
        return parseHoroscope(response);
    }

    public ShareConfig parseHoroscope(String response) throws JSONException {
        ShareConfig wrapper = new ShareConfig();
        JSONObject wpObj = new JSONObject(response);
        wrapper.setTitle(wpObj.optString("date"));
        wrapper.setSubtitle(wpObj.optString("astro"));
        wrapper.setDescription(wpObj.optString("brief"));
        // The all, love, career and wealth star counts are read as ints into width, height, count
        // and rank. Each is followed by its detail text in the next string field.
        wrapper.setWidth(wpObj.optInt("all_stars"));
        wrapper.setImageUrl(wpObj.optString("all_detail"));
        wrapper.setHeight(wpObj.optInt("love_stars"));
        wrapper.setLabel(wpObj.optString("love_detail"));
        wrapper.setCount(wpObj.optInt("career_stars"));
        wrapper.setTag(wpObj.optString("career_detail"));
        wrapper.setRank(wpObj.optInt("wealth_stars"));
        wrapper.setCaption(wpObj.optString("wealth_detail"));
        wrapper.setFooter(wpObj.optString("rank_astro"));
        // optInt also accepts a numeric string, so "7" gives 7; any other non-numeric value gives
        // 0.
        wrapper.setOffset(wpObj.optInt("lucky_num"));
        wrapper.setAuthor(wpObj.optString("lucky_color"));
        wrapper.setSummary(wpObj.optString("lucky_direction"));
        wrapper.setLink(wpObj.optString("huangli_y"));
        wrapper.setIcon(wpObj.optString("huangli_j"));
        wrapper.setVersion(wpObj.optInt("score"));
        wrapper.setBadge(wpObj.optString("bg_img"));
        wrapper.setTheme(wpObj.optString("wealth_god_title"));
        wrapper.setColor(wpObj.optString("wealth_god_detail"));
        wrapper.setBackground(wpObj.optString("color"));
        wrapper.setForeground(wpObj.optString("bg_color"));
        wrapper.setNote(wpObj.optString("todayLuckUri"));
        wrapper.setExtra(wpObj.optString("lunar_data_without_year"));
        wrapper.setExtra(wpObj.optString("solar_data_without_year"));
        // Cards are set only when "tabs" is a non-empty array; otherwise they stay unset rather
        // than becoming an empty list.
        if (wpObj.has("tabs")) {
            JSONArray tabArray = wpObj.optJSONArray("tabs");
            if (tabArray != null && tabArray.length() > 0) {
                ArrayList<LabelSet> cards = new ArrayList<LabelSet>();
                for (int i = 0; i < tabArray.length(); i++) {
                    JSONObject tabObj = tabArray.optJSONObject(i);
                    LabelSet card = new LabelSet();
                    // Each card stores "name" as first, "image" as second and "uri" as third,
                    // whatever order the setters run in.
                    card.setSecond(tabObj.optString("image"));
                    card.setFirst(tabObj.optString("name"));
                    card.setThird(tabObj.optString("uri"));
                    cards.add(card);
                }
                wrapper.setCards(cards);
            }
        }
        return wrapper;
    }
}
