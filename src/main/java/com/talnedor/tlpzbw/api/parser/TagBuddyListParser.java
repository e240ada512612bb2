/*
 * Parses a tag's birthday list into a BuddyGroupResp holding the tag name and one Person per item.
 * Each Person gets a description chosen from the number of days left until the birthday.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.BuddyGroupResp;
import com.talnedor.app.entity.Person;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagBuddyListParser extends JsonParser {

    @Override
    public Object parse (String json) throws JSONException {
        return parseBirthdays(json);
    }

    public BuddyGroupResp parseBirthdays(String json) throws JSONException {
        BuddyGroupResp resp = new BuddyGroupResp();
        JSONObject group = new JSONObject(json);
        resp.setName(group.optString("tagName"));
        // The buddies are set only when "items" is a non-empty array; otherwise only the name is
        // filled.
        if (group.has("items")) {
            JSONArray items = group.optJSONArray("items");
            if (null != items && items.length() > 0) {
                ArrayList<Person> feeds = new ArrayList<Person>();
                for (int i = 0; i < items.length(); i++) {
                    Person feed = new Person();
                    JSONObject item = items.optJSONObject(i);
                    feed.setUniqueKey(item.optString("uuid"));
                    feed.setTitle(item.optString("name"));
                    // gender goes into state and nextAge goes into level, and missing ints become
                    // 0.
                    feed.setState(item.optInt("gender"));
                    feed.setLinkUrl(item.optString("avatar"));
                    feed.setTagline(item.optString("dayLabel"));
                    feed.setCoverUrl(item.optString("textLabel"));
                    feed.setLevel(item.optInt("nextAge"));
                    feed.setLabel(item.optString("zodiacName"));
                    feed.setExtra(item.optString("astroName"));
                    feed.setCaption(item.optString("unionId"));
                    feed.setCount(item.optInt("days"));
                    feed.setThumbnail(item.optString("wishUri"));
                    // describe how soon the birthday is from the remaining days
                    if (feed.getCount() < 1) {
                        // Zero or negative days select this first label, including a missing days
                        // field, which reads as 0.
                        feed.setDescription("今天");
                    }
                    else if (feed.getCount() < 7 && feed.getCount() >= 1) {
                        // Days 1 to 6 select this label; for example, 5 days lands here.
                        feed.setDescription("即将过生日");
                    }
                    else if (feed.getCount() < 30 && feed.getCount() >= 7) {
                        // Days 7 to 29 select this label, for example 12.
                        feed.setDescription("近期过生日");
                    }
                    else if (feed.getCount() >= 30) {
                        // Days of 30 and above select this label, for example 45. The four ranges
                        // cover every int, so each person gets exactly one description.
                        feed.setDescription("一个月后过生日");
                    }
                    feeds.add(feed);
                }
                resp.setBuddies(feeds);
            }
        }
        return resp;
    }

}
