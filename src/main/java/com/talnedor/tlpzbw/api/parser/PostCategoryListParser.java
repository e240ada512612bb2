/*
 * Reads a category list. parse delegates to parseCategories, which turns each "items" element into
 * a Badge, with the numeric id as level and the "category" text as icon, and wraps the list in a
 * SectionHolder.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import com.talnedor.api.SectionHolder;
import com.talnedor.app.entity.Badge;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostCategoryListParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseCategories(json);
    }

    public SectionHolder parseCategories(String json) throws JSONException {
        SectionHolder categoryHolder = new SectionHolder();
        JSONObject obj = new JSONObject(json);
        // Without "items" the holder's sections are never set. An empty array still sets an empty
        // list.
        if (obj.has("items")) {
            JSONArray data = obj.optJSONArray("items");
            ArrayList<Badge> badges = new ArrayList<Badge>();
            for (int i = 0; i < data.length(); i++) {
                Badge badge = new Badge();
                JSONObject data2 = data.optJSONObject(i);
                badge.setLevel(data2.optInt("id"));
                badge.setIcon(data2.optString("category"));
                badges.add(badge);
            }
            categoryHolder.setSections(badges);
        }
        return categoryHolder;
    }

}
