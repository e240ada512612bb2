/*
 * Parses a top-level JSON array of system messages into an ItemListResp, adding one SystemMessage
 * per element in order.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.ItemListResp;
import com.talnedor.app.entity.SystemMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageListParser extends JsonParser {

    @Override
    public Object parse (String json) throws JSONException {
        return parseNotices(json);
    }

    public ItemListResp parseNotices(String json) throws JSONException {
        // The response body must be an array, not an object, because a body starting with { throws
        // JSONException here.
        JSONArray items = new JSONArray(json);
        ItemListResp resp = new ItemListResp();
        int size = items.length();
        for (int i = 0; i < size; i++) {
            JSONObject item = items.optJSONObject(i);
            SystemMessage notice = new SystemMessage();
            notice.setId(item.optString("id"));
            notice.setTitle(item.optString("title"));
            // add_time is read as a long with an explicit 0 default, so a missing time reads as
            // zero.
            notice.setTimestamp(item.optLong("add_time", 0L));
            notice.setContent(item.optString("content"));
            notice.setPic(item.optString("pic"));
            notice.setUri(item.optString("uri"));
            resp.addItem(notice);
        }
		return resp;
	}

}
