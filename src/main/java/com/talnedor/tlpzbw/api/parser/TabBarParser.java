/*
 * Turns an "items" array into BirthdayItem tab entries held by a BirthdayList, through parseTabs.
 * Each element supplies an icon, a label, a label colour, an id, a badge flag and a uri.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.BirthdayItem;
import com.talnedor.app.entity.BirthdayList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabBarParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseTabs(json);
    }

    public BirthdayList parseTabs(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        JSONArray itemArray = jsonObject.optJSONArray("items");

        BirthdayList birthdayList = new BirthdayList();
        if (null != itemArray) {
            ArrayList<BirthdayItem> items = new ArrayList<>();
            for (int i = 0; i < itemArray.length(); i++) {
                JSONObject object = itemArray.optJSONObject(i);
                String thumbnail = object.optString("icon");
                String title = object.optString("label");
                // labelColor is read as a long, so a value above the int range, such as
                // 3000000000, keeps its value.
                long labelColor = object.optLong("labelColor");
                int index = object.optInt("id");
                // A showBadge of 1 sets the new-content flag; anything else clears it.
                boolean hasNew = object.optInt("showBadge") == 1;
                String url = object.optString("uri");
                // The constructor order differs from the read order: hasNew comes before index,
                // and labelColor is last.
                BirthdayItem item = new BirthdayItem(thumbnail, title, hasNew, index, url, labelColor);
                items.add(item);
            }
            // Items are set whenever items is an array, even if it is empty.
            birthdayList.setItems(items);
        }

        return birthdayList;
    }
}
