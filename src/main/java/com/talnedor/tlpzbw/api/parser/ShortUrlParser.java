package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.ShortUrlList;
import com.talnedor.app.entity.ShortUrl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps each short URL result to a ShortUrl inside a ShortUrlList.
 */
public class ShortUrlParser extends JsonParser {

    @Override
    public Object parse (String json) throws JSONException {
        return parseShortUrls(json);
    }

    public ShortUrlList parseShortUrls(String json) throws JSONException {
        ShortUrlList resp = new ShortUrlList();
        JSONObject data = new JSONObject(json);
        // The urls stay unset when "results" is absent, is not an array, or is empty. No empty
        // list is ever set.
        if (data.has("results")) {
            JSONArray items = data.optJSONArray("results");
            if (null != items && items.length() > 0) {
                ArrayList<ShortUrl> contacts = new ArrayList<ShortUrl>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    ShortUrl contact = new ShortUrl();
                    contact.setLongUrl(item.optString("long_url"));
                    contact.setShortUrl(item.optString("short_url"));
                    // The per-item error number, message and code are kept as strings, so numeric
                    // values arrive in their text form.
                    contact.setErrNo(item.optString("errNo"));
                    contact.setErrMsg(item.optString("errMsg"));
                    contact.setCode(item.optString("code"));
                    contacts.add(contact);
                }
                resp.setUrls(contacts);
            }
        }
        return resp;
    }

}
