/*
 * Reads an "items" array of label and url pairs into Tag objects, added one by one to a TagList
 * through parseLinks.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.Tag;
import com.talnedor.app.entity.TagList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkListParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseLinks(json);
    }

    public TagList parseLinks(String json) throws JSONException {
        TagList linkHolder = new TagList();

        JSONObject jsonObject = new JSONObject(json);
        JSONArray linkArray = jsonObject.optJSONArray("items");
        // A missing or non-array items value returns the empty TagList at once.
        if (null == linkArray) {
            return linkHolder;
        }

        for (int i = 0; i < linkArray.length(); i++) {
            JSONObject linkJson = linkArray.optJSONObject(i);
            // Elements that are not objects are skipped, so the TagList can hold fewer tags than
            // the array has elements.
            if (null == linkJson) {
                continue;
            }

            Tag linkData = new Tag();
            linkData.setName(linkJson.optString("label"));
            linkData.setValue(linkJson.optString("url"));

            linkHolder.addTag(linkData);
        }

        return linkHolder;
    }
}
