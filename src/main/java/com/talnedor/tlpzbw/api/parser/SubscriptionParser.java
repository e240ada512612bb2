/*
 * Turns a JSON object keyed by category into a ContactGroup: every key goes into a names list, and
 * each value becomes a Category that is routed to the contacts list when its isOrder flag is 1 and
 * to the friends list otherwise. parse delegates to parseSubscriptions.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.ContactGroup;
import com.talnedor.app.entity.Category;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseSubscriptions(json);
    }

    public ContactGroup parseSubscriptions(String json) throws JSONException {
        ContactGroup result = new ContactGroup();
        JSONObject jo = new JSONObject(json);

        Iterator keys = jo.keys();
        if (keys != null) {
            ArrayList<Category> first = new ArrayList<>();
            ArrayList<Category> rest = new ArrayList<>();
            ArrayList<String> names = new ArrayList<>();

            while (keys.hasNext()) {
                String key = (String) keys.next();
                names.add(key);
                // Every value must be an object, since the reads below dereference it without a
                // null check.
                JSONObject value = jo.optJSONObject(key);
                Category item = new Category();
                item.setKey(key);
                item.setSubscribed(value.optInt("isSubscribe"));
                item.setOrdered(value.optInt("isOrder") == 1);
                item.setImage(value.optString("image"));
                item.setTitle(value.optString("title"));
                item.setSubtitle(value.optString("subtitle"));
                item.setWeight(value.optInt("weight"));
                item.setIcon(value.optString("icon"));
                // The split uses the boolean just stored, so an isOrder of 2 lands in friends;
                // both lists keep the iteration order of the keys.
                if (item.isOrdered()) {
                    first.add(item);
                } else {
                    rest.add(item);
                }
            }
            result.setNames(names);
            result.setContacts(first);
            result.setFriends(rest);
        }
        return result;
    }
}
