/*
 * Maps the "result" array of a calendar response onto a TarotCardList, building one TarotCard per
 * entry with its id, name, image, sign, layout size and orientation.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.TarotCard;
import com.talnedor.api.TarotCardList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarDayListParser extends JsonParser {

    @Override
    public Object parse (String json) throws JSONException {
        return parseCalendarDays(json);
    }

    public TarotCardList parseCalendarDays(String json) throws JSONException {
        TarotCardList resp = new TarotCardList();
        JSONObject data = new JSONObject(json);
        // When "result" is absent, the cards are never set, so callers get no list rather than an
        // empty one. A present but empty array still sets an empty list.
        if (data.has("result")) {
            ArrayList<TarotCard> photos = new ArrayList<TarotCard>();
            JSONArray items = data.optJSONArray("result");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                TarotCard photo = new TarotCard();
                // Missing numeric fields become 0 and missing text fields become an empty string.
                photo.setTid(item.optInt("id"));
                photo.setTitle(item.optString("name"));
                photo.setUrl(item.optString("image"));
                photo.setThumbUrl(item.optString("sign"));
                photo.setPosition(item.optInt("position"));
                photo.setWidth(item.optInt("width"));
                photo.setHeight(item.optInt("height"));
                photo.setOrientation(item.optString("orientation"));
                photos.add(photo);
            }
            resp.setCards(photos);
        }
        return resp;
    }

}
