/*
 * Maps the "items" array of a tag list response into a TagListResp of BirthdayTag entries, each
 * with an id, name, count and text label.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.TagListResp;
import com.talnedor.app.entity.BirthdayTag;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagListParser extends JsonParser {

    @Override
    public Object parse (String json) throws JSONException {
        return parseTags(json);
    }

    public TagListResp parseTags(String json) throws JSONException {
        TagListResp resp = new TagListResp();
        JSONObject page = new JSONObject(json);
        if (page.has("items")) {
            JSONArray items = page.optJSONArray("items");
            // An absent, non-array or empty "items" leaves the tags unset instead of setting an
            // empty list.
            if (null != items && items.length() > 0) {
                ArrayList<BirthdayTag> tags = new ArrayList<BirthdayTag>();
                for (int i = 0; i < items.length(); i++) {
                    BirthdayTag tag = new BirthdayTag();
                    // Each element must be a JSON object. Missing ints become 0 and missing
                    // strings become empty, so a bare {} yields a tag with id 0 and count 0.
                    JSONObject item = items.optJSONObject(i);
                    tag.setTagId(item.optInt("tag_id"));
                    tag.setName(item.optString("tag_name"));
                    tag.setCount(item.optInt("count"));
                    tag.setTextLabel(item.optString("text_label"));
                    tags.add(tag);
                }
                resp.setTags(tags);
            }
        }
        return resp;
    }

}
