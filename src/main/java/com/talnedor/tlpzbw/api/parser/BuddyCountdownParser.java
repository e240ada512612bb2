package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.EntryListHolder;
import com.talnedor.app.entity.Card;
import com.talnedor.app.entity.Moment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses an "items" array into an EntryListHolder of Moment entries. An optional "detail" object
 * becomes the Moment's Card.
 */
public class BuddyCountdownParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseItems(json);
    }

    public EntryListHolder parseItems(String json) throws JSONException {
        EntryListHolder entryHolder = new EntryListHolder();
        JSONObject jsonObject = new JSONObject(json);

        // If "items" is absent, not an array, or empty, the holder comes back with no entries set
        // rather than with an empty list.
        if (jsonObject.has("items")) {
            JSONArray contentArray = jsonObject.optJSONArray("items");
            if (null == contentArray || contentArray.length() <= 0) {
                return entryHolder;
            }

            ArrayList<Moment> contents = new ArrayList<>();
            for (int i = 0; i < contentArray.length(); i++) {
                JSONObject contentJson = contentArray.optJSONObject(i);

                Moment content = new Moment();
                content.setTitle(contentJson.optString("img"));
                content.setContent(contentJson.optString("title"));
                // Int fields fall back to 0 and string fields to "" when a key is missing.
                content.setLikes(contentJson.optInt("birth_l"));
                content.setLocation(contentJson.optString("color"));
                content.setTime(contentJson.optString("days"));
                content.setVideo(contentJson.optString("unit"));
                content.setPhoto(contentJson.optString("dt"));
                content.setTag(contentJson.optString("uri"));
                content.setCover(contentJson.optString("weekday"));

                // A Card is attached only when "detail" exists; otherwise the Moment keeps none.
                if (contentJson.has("detail")) {
                    JSONObject detailJson = contentJson.optJSONObject("detail");
                    Card detail = new Card();
                    detail.setSubtitle(detailJson.optString("title"));
                    detail.setIcon(detailJson.optString("dt"));
                    detail.setColor(detailJson.optString("label"));
                    detail.setUrl(detailJson.optString("days"));
                    detail.setExtra(detailJson.optString("unit"));
                    detail.setRemark(detailJson.optString("big"));
                    detail.setName(detailJson.optString("id"));

                    // The keys "small" and "backgrouds" are spelled as the server sends them. Each
                    // becomes a list of strings in array order, and is set only when its key
                    // exists.
                    if (detailJson.has("small")) {
                        JSONArray photos = detailJson.optJSONArray("small");
                        ArrayList<String> pics = new ArrayList<>();
                        for (int j = 0; j < photos.length(); j++) {
                            pics.add(photos.optString(j));
                        }
                        detail.setPhotos(pics);
                    }
                    if (detailJson.has("backgrouds")) {
                        JSONArray thumbnails = detailJson.optJSONArray("backgrouds");
                        ArrayList<String> previews = new ArrayList<>();
                        for (int j = 0; j < thumbnails.length(); j++) {
                            previews.add(thumbnails.optString(j));
                        }
                        detail.setVideos(previews);
                    }

                    content.setCard(detail);
                }
                contents.add(content);
            }
            entryHolder.setEntries(contents);
        }

        return entryHolder;
    }
}
