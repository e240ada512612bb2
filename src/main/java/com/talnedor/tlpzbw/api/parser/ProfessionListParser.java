/*
 * Builds a ProfessionList from the top-level "items" array. parse delegates to parseGroups, which
 * makes one ProfessionType per element in order and collects them.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import com.talnedor.api.ProfessionList;
import com.talnedor.app.entity.ProfessionType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds ProfessionType groups from "items". Each group gets its name as title, its image, and a
 * professions list taken from its "data" array.
 */
public class ProfessionListParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseGroups(json);
    }

    public ProfessionList parseGroups(String json) throws JSONException {
        ProfessionList result = new ProfessionList();
        JSONObject obj = new JSONObject(json);
        if (obj.has("items")) {
            JSONArray data = obj.optJSONArray("items");
            // A missing, non-array or empty "items" leaves the list's items never set.
            if (data != null && data.length() > 0) {
                ArrayList<ProfessionType> groups = new ArrayList<ProfessionType>();
                for (int i = 0; i < data.length(); i++) {
                    ProfessionType group = new ProfessionType();
                    JSONObject data2 = data.optJSONObject(i);
                    group.setTitle(data2.optString("name"));
                    group.setImage(data2.optString("image"));
                    // A group whose "data" is missing, not an array or empty keeps its professions
                    // unset but is still added, so the result has one group per element of
                    // "items". Entries are read with optString, so a number 7 becomes "7".
                    if (data2.has("data")) {
                        JSONArray tags = data2.optJSONArray("data");
                        if (tags != null && tags.length() > 0) {
                            ArrayList<String> tags2 = new ArrayList<String>();
                            for (int j = 0; j < tags.length(); j++) {
                                tags2.add(tags.optString(j));
                            }
                            group.setProfessions(tags2);
                        }
                    }
                    groups.add(group);
                }
                result.setItems(groups);
            }
        }
        return result;
    }

}
