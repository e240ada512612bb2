/*
 * Turns a JSON text into a NodeItem whose children are built one per element of the top-level
 * "items" array. parse, the JsonParser entry point, only delegates to parseComments. Each
 * element's fields are copied with optInt/optString, so missing keys become 0 or empty strings
 * instead of exceptions.
 */
package com.talnedor.api;

import com.talnedor.tlpzbw.api.parser.JsonParser;
import com.talnedor.app.entity.NodeItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CommentParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseComments(json);
    }

    public NodeItem parseComments(String json) throws JSONException {

        NodeItem result = new NodeItem();
        JSONObject obj = new JSONObject(json);
        // When "items" is absent or not an array, setChildren is never called, so the result keeps
        // whatever children a new NodeItem starts with.
        JSONArray items = obj.optJSONArray("items");
        if (items != null) {
            ArrayList<NodeItem> itemList = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                NodeItem item = new NodeItem();
                JSONObject jsonObject = items.optJSONObject(i);
                item.setCode(jsonObject.optInt("id"));
                item.setTitle(jsonObject.optString("comment_id"));
                item.setSubtitle(jsonObject.optString("circle_name"));
                // JSON keys do not line up with setter names: "created_at" is read as an int into
                // count, "created_at_hm" into url and "title" into icon, and readers depend on
                // this exact mapping.
                item.setCount(jsonObject.optInt("created_at"));
                item.setUrl(jsonObject.optString("created_at_hm"));
                item.setIcon(jsonObject.optString("title"));
                item.setSummary(jsonObject.optString("content"));
                item.setDetail(jsonObject.optString("comment_content"));
                item.setExtra(jsonObject.optString("comment_time"));
                item.setRemark(jsonObject.optString("uri"));
                itemList.add(item);
            }
            result.setChildren(itemList);

        }
        return result;
    }



}
