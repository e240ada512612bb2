/*
 * Reads a backed-up birthday list from JSON. Each object in "items" becomes a BackupBirthday with
 * a label, a remark, a date split into year, month and day, and a lunar flag. parse delegates to
 * parseBirthdayList, which keeps no state between calls.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.BackupBirthday;
import com.talnedor.app.entity.BackupBirthdayList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindbackItemListParser extends JsonParser {

    @Override
    public Object parse(String response) throws JSONException {
        return parseBirthdayList(response);
    }

    /**
     * Returns an empty BackupBirthdayList when "items" is missing or not an array. Birthdays are set only when
     * an array is present, and an empty array still sets an empty list.
     */
    public BackupBirthdayList parseBirthdayList(String response) throws JSONException {
        JSONObject jSONObject = new JSONObject(response);
        BackupBirthdayList birthdayList = new BackupBirthdayList();
        if (jSONObject.has("items")) {
            ArrayList<BackupBirthday> birthdaies = new ArrayList<BackupBirthday>();
            // The variable is reused across iterations, but a new instance is assigned for each
            // element, so the list holds distinct objects.
            BackupBirthday birthdayInfo = null;
            JSONArray jSONArray = jSONObject.optJSONArray("items");
            if (jSONArray != null) {
                for (int i = 0; i < jSONArray.length(); i++) {
                    birthdayInfo = new BackupBirthday();
                    // A non-object element yields null here, and the optString call below then
                    // throws NullPointerException.
                    JSONObject temp = jSONArray.optJSONObject(i);
                    birthdayInfo.setLabel(temp.optString("name"));
                    // "localId" is read with optString, so a numeric id is stored as its text
                    // form.
                    birthdayInfo.setRemark(temp.optString("localId"));
                    birthdayInfo.setYear(temp.optInt("birth_y"));
                    birthdayInfo.setMonth(temp.optInt("birth_m"));
                    birthdayInfo.setDay(temp.optInt("birth_d"));
                    // Only the value 1 marks a lunar date. A value of 0, 2 or a missing key all
                    // give false.
                    birthdayInfo.setLeap(temp.optInt("birth_is_lunar")==1);

                    birthdaies.add(birthdayInfo);
                }
                birthdayList.setBirthdays(birthdaies);
            }
        }
        return birthdayList;
    }
}
