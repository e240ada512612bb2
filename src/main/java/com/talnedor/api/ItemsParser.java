/*
 * Parses a JSON reply carrying an "items" array into a PeopleGroup of AlarmEvent records.
 * parseItems only builds objects. parse also writes to preferences and reschedules alarms each
 * time it is called.
 */
package com.talnedor.api;

import org.json.JSONException;

import com.talnedor.app.entity.AlarmEvent;
import com.talnedor.app.entity.PeopleGroup;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.BirthdayAlarm;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.api.parser.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemsParser extends JsonParser {
    @Override
    public Object parse(String json) throws JSONException {
        // The server's reminder events for the user's birthdays: stored for BirthdayAlarm and
        // AlarmService, then the next alarm is set from them.
        PeopleGroup events = parseItems(json);
        // Runs only after parseItems has succeeded, so text that is not a JSON object throws
        // before anything is stored. It still runs when parseItems returns null. The events must
        // be stored before setBirthdaysAlarm, which reads them.
        AppPrefs.setAlarmEvents(json);
        BirthdayAlarm.setBirthdaysAlarm(MyApplication.getInstance().getApplicationContext());
        return events;
    }

    public PeopleGroup parseItems(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        JSONArray array = root.optJSONArray("items");;
        if (array != null) {
            ArrayList<AlarmEvent> relatives = new ArrayList<AlarmEvent>(); 
            for (int i = 0; i < array.length(); i++) {
                AlarmEvent item = new AlarmEvent();
                JSONObject recordItem = array.optJSONObject(i);
                // Each key goes to the setter of its name; cate goes to setCategory.
                item.setUri(recordItem.optString("uri"));
                item.setId(recordItem.optString("id"));
                item.setImage(recordItem.optString("image"));
                item.setTitle(recordItem.optString("title"));
                item.setSubTitle(recordItem.optString("sub_title"));
                // True only for exactly 1; a missing key reads as 0, and "sound":2 also gives
                // false.
                item.setSound(recordItem.optInt("sound") == 1);
                // A missing timestamp reads as 0.
                item.setTimestamp(recordItem.optLong("timestamp"));
                item.setCategory(recordItem.optString("cate"));
                item.setCount(recordItem.optInt("count"));
                item.setName(recordItem.optString("name"));
                // Same rule as sound: only the value 1 turns vibration on.
                item.setVibrate(recordItem.optInt("vibrate") == 1 );
                relatives.add(item);
            }
            // Keeps both the parsed list and the raw reply text.
            return new PeopleGroup(relatives, json);
        }
        // no "items" array in the response
        return null;
    }
}
