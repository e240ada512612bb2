/*
 * Turns an "items" array into Badge objects stored as the sections of a SectionHolder, through
 * parseCategories. Each element's integer "type" becomes the level and its "name" text becomes the
 * icon. Without an "items" key no sections are set.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.SectionHolder;
import com.talnedor.app.entity.Badge;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatFilterListParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseCategories(json);
    }

    public SectionHolder parseCategories(String json) throws JSONException {
        SectionHolder categoryHolder = new SectionHolder();
        JSONObject jsonObject = new JSONObject(json);

        if (jsonObject.has("items")) {
            JSONArray categoryArray = jsonObject.optJSONArray("items");
            ArrayList<Badge> categorys = new ArrayList<>();

            for (int i = 0; i < categoryArray.length(); i++) {
                Badge category = new Badge();
                JSONObject categoryJson = categoryArray.optJSONObject(i);
                // A missing or non-numeric type gives level 0.
                category.setLevel(categoryJson.optInt("type"));
                category.setIcon(categoryJson.optString("name"));
                categorys.add(category);
            }

            categoryHolder.setSections(categorys);
        }

        return categoryHolder;
    }
}
