/*
 * Builds an ItemPage from a user-list response. Each element of "items" becomes a Show carrying
 * profile text, a price, an id, a chat link and optional certifications, audio and tags, in array
 * order. An optional "all" object supplies the page name and cursor. The two top-level keys are
 * handled independently, so either one can be absent.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import java.util.ArrayList;

import com.talnedor.api.ItemPage;
import com.talnedor.app.entity.MasterEntity;
import com.talnedor.app.entity.Playback;
import com.talnedor.app.entity.Show;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserListParser extends JsonParser {

    @Override
    public Object parse(String response) throws JSONException {
        return parseUserList(response);
    }

    public ItemPage parseUserList(String response) throws JSONException {
        ItemPage itemPage = new ItemPage();
        JSONObject wrapper = new JSONObject(response);
        if (wrapper.has("items")) {
            JSONArray array = wrapper.optJSONArray("items");
            ArrayList<Show> list = new ArrayList<Show>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                Show show = new Show();
                show.setName(obj.optString("avatar"));
                show.setSlug(obj.optString("nickname"));
                show.setDescription(obj.optString("era"));
                show.setYear(obj.optInt("gender"));
                // The id falls back to "uid" only when "id" is absent. An "id" that is present but
                // not numeric still wins and gives 0.
                if (obj.has("id")) {
                    show.setRating(obj.optInt("id"));
                } else {
                    show.setRating(obj.optInt("uid"));
                }
                show.setPoster(obj.optString("astro_name"));
                // price is divided by 100 before storing, so 1990 becomes 19.9. A missing price
                // gives NaN, because optDouble defaults to NaN and NaN / 100 stays NaN.
                show.setPrice(obj.optDouble("price") / 100);
                show.setWebsite(obj.optString("introduce"));
                // The link prefers "chat_uri" and uses "uri" only when "chat_uri" is absent. A
                // "chat_uri" whose value is an empty string still wins, because has() only checks
                // that the key exists.
                if (obj.has("chat_uri")) {
                    show.setGenre(obj.optString("chat_uri"));
                } else {
                    show.setGenre(obj.optString("uri"));
                }
                if (obj.has("certification")) {
                    JSONArray certArray = obj.optJSONArray("certification");
                    ArrayList<MasterEntity> entities =
                            new ArrayList<MasterEntity>();
                    for (int j = 0; j < certArray.length(); j++) {
                        JSONObject certObj = certArray.optJSONObject(j);
                        // Each certification becomes a MasterEntity built from its name, level and
                        // color strings, with "" for any missing one, in array order.
                        MasterEntity entity = new MasterEntity(
                                certObj.optString("name"),
                                certObj.optString("level"),
                                certObj.optString("color"));
                        entities.add(entity);
                    }
                    show.setItems(entities);
                }
                if (obj.has("audio")) {
                    JSONObject audioObj = obj.optJSONObject("audio");
                    Playback playback = new Playback();
                    playback.setDuration(audioObj.optInt("audio_mins"));
                    playback.setLabel(audioObj.optString("audio_url"));
                    show.setPlayback(playback);
                }
                if (obj.has("tags")) {
                    JSONArray tagArray = obj.optJSONArray("tags");
                    ArrayList<String> tags =  new ArrayList<String>();
                    for (int j = 0; j < tagArray.length(); j++) {
                        tags.add(tagArray.optString(j));
                    }
                    show.setTags(tags);
                }
                list.add(show);
            }
            itemPage.setItems(list);
        }
        // The page name and cursor are read from "all" whether or not "items" was present.
        if (wrapper.has("all")) {
            JSONObject allObj =  wrapper.optJSONObject("all");
            itemPage.setName(allObj.optString("all_name"));
            itemPage.setCursor(allObj.optString("uri"));
        }
        return itemPage;
    }
}
