/*
 * Reads a JSON object whose keys are numeric ids and whose values each describe one person. It
 * produces a map from those ids to Person objects inside an ItemMapHolder, through
 * parseBirthdayMap. Only the first entry of each person's "birthdays" array supplies the birthday
 * fields.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.ItemMapHolder;
import com.talnedor.app.entity.Person;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserBirthdayMapParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseBirthdayMap(json);
    }

    public ItemMapHolder parseBirthdayMap(String json) throws JSONException {
        ItemMapHolder itemHolder = new ItemMapHolder();
        JSONObject jsonObject = new JSONObject(json);

        HashMap<Long, Person> birthdays = new HashMap<>();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            JSONObject birthdayJson = jsonObject.optJSONObject(key);
            // Keys whose value is not a JSON object are skipped and do not appear in the map.
            if (null == birthdayJson) {
                continue;
            }

            // 解析属性
            Person recipient = new Person();
            // The key is stored both as the Person's timestamp and as the map key. Long.valueOf
            // throws NumberFormatException for a key that is not a decimal number, and that ends
            // the whole parse.
            recipient.setTimestamp(Long.valueOf(key));
            recipient.setLinkUrl(birthdayJson.optString("avatar"));
            recipient.setState(birthdayJson.optInt("gender")); // 性别

            JSONArray birthdayArray = birthdayJson.optJSONArray("birthdays");
            // Only element 0 is read, so for a list of three birthdays the other two are ignored.
            // An empty or missing array leaves the birth fields at their defaults.
            if (null != birthdayArray && birthdayArray.length() != 0) {
                JSONObject recipientJson = birthdayArray.optJSONObject(0);
                recipient.setBirthYear(recipientJson.optInt("birth_y"));
                recipient.setBirthMonth(recipientJson.optInt("birth_m"));
                recipient.setBirthDay(recipientJson.optInt("birth_d"));
                recipient.setBirthLunar(recipientJson.optInt("birth_is_lunar")); // 是否农历
                // The weight value is stored as the pending count.
                recipient.setPendingCount(recipientJson.optInt("weight"));
            }

            birthdays.put(Long.valueOf(key), recipient);
        }

        // The map's iteration order follows HashMap, not the JSON key order.
        itemHolder.setItemsById(birthdays);
        return itemHolder;
    }
}
