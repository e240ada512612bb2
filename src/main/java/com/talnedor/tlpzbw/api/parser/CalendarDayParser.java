/*
 * Reads one calendar day object into a single TarotCard, copying the card fields plus the day's
 * text, lunar date, year, month, day, share link and uri.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.TarotCard;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarDayParser extends JsonParser {

    @Override
    public Object parse (String json) throws JSONException {
        return parseCalendarDay(json);
    }

    public TarotCard parseCalendarDay(String json) throws JSONException {
        TarotCard photo = new TarotCard();
        // Only this outer object is parsed, and there are no nested arrays, so every field is a
        // flat lookup.
        JSONObject data = new JSONObject(json);
        // Each optInt lookup yields 0 and each optString lookup yields an empty string when its
        // key is missing.
        photo.setTid(data.optInt("id"));
        photo.setTitle(data.optString("name"));
        photo.setUrl(data.optString("image"));
        photo.setThumbUrl(data.optString("sign"));
        photo.setArgot(data.optString("argot"));
        photo.setGood(data.optString("good"));
        photo.setBad(data.optString("bad"));
        photo.setLunarDate(data.optString("lunar_date"));
        photo.setYear(data.optString("year"));
        photo.setMonth(data.optString("month"));
        photo.setDay(data.optString("day"));
        photo.setShareUrl(data.optString("share_url"));
        photo.setPosition(data.optInt("position"));
        photo.setWidth(data.optInt("width"));
        photo.setHeight(data.optInt("height"));
        photo.setOrientation(data.optString("orientation"));
        photo.setUri(data.optString("uri"));
        return photo;
    }

}
