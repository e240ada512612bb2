/*
 * Turns a JSON document's "items" array into an EntryListHolder of CountdownCard objects, one per
 * array element, in array order. parse delegates to parseItems, which creates the holder first so
 * that every return hands back a non-null result. Each element's flat fields are copied by key. An
 * optional nested "detail" object is mapped field by field into a Card, including two optional
 * string arrays that become photo and video lists. Missing keys fall back to the org.json
 * defaults: an empty string for text and 0 for integers.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.EntryListHolder;
import com.talnedor.app.entity.Card;
import com.talnedor.app.entity.CountdownCard;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses an "items" array into an EntryListHolder of CountdownCard entries. An optional "detail"
 * object becomes the CountdownCard's Card.
 */
public class BuddyCountdownParser extends JsonParser {

    /**
     * Returns the typed result of parseItems as a plain Object, so callers of parse must cast it
     * back to EntryListHolder.
     */
    @Override
    public Object parse(String json) throws JSONException {
        return parseItems(json);
    }

    public EntryListHolder parseItems(String json) throws JSONException {
        EntryListHolder entryHolder = new EntryListHolder();
        JSONObject jsonObject = new JSONObject(json);

        if (jsonObject.has("items")) {
            JSONArray contentArray = jsonObject.optJSONArray("items");
            // An "items" value that is not an array, or an empty array, returns the holder before
            // setEntries is called, which is the same untouched holder a caller gets when the key
            // is absent.
            if (null == contentArray || contentArray.length() <= 0) {
                return entryHolder;
            }

            ArrayList<CountdownCard> contents = new ArrayList<>();
            for (int i = 0; i < contentArray.length(); i++) {
                JSONObject contentJson = contentArray.optJSONObject(i);

                CountdownCard content = new CountdownCard();
                content.setImage(contentJson.optString("img"));
                content.setTitle(contentJson.optString("title"));
                // birth_l is read as an int, so a missing value or non-numeric text becomes 0.
                content.setLunar(contentJson.optInt("birth_l"));
                content.setColor(contentJson.optString("color"));
                content.setDays(contentJson.optString("days"));
                content.setUnit(contentJson.optString("unit"));
                content.setDate(contentJson.optString("dt"));
                content.setUri(contentJson.optString("uri"));
                content.setWeekday(contentJson.optString("weekday"));

                // A Card is attached only when "detail" exists; otherwise the card keeps none.
                if (contentJson.has("detail")) {
                    JSONObject detailJson = contentJson.optJSONObject("detail");
                    Card detail = new Card();
                    // The detail keys do not line up with the Card setter names: title goes to
                    // subtitle, dt to icon, label to color, days to url, unit to extra, big to
                    // remark and id to name; keep both sides in step when changing either.
                    detail.setSubtitle(detailJson.optString("title"));
                    detail.setIcon(detailJson.optString("dt"));
                    detail.setColor(detailJson.optString("label"));
                    detail.setUrl(detailJson.optString("days"));
                    detail.setExtra(detailJson.optString("unit"));
                    detail.setRemark(detailJson.optString("big"));
                    detail.setName(detailJson.optString("id"));

                    // The photo list is set only when "small" is present. Each element is read
                    // with optString, so a number becomes its text form and a JSON null slot
                    // becomes an empty string.
                    if (detailJson.has("small")) {
                        JSONArray photos = detailJson.optJSONArray("small");
                        ArrayList<String> pics = new ArrayList<>();
                        for (int j = 0; j < photos.length(); j++) {
                            pics.add(photos.optString(j));
                        }
                        detail.setPhotos(pics);
                    }
                    // Read under the key "backgrouds" as spelled here; its entries fill setVideos
                    // in array order.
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
            // setEntries runs only when at least one element was iterated, because the empty case
            // returned earlier.
            entryHolder.setEntries(contents);
        }

        return entryHolder;
    }
}
