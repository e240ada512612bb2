package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.DateInfo;
import com.talnedor.app.entity.DateList;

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
     * Returns an empty DateList when "items" is missing or not an array. Dates are set only when
     * an array is present, and an empty array still sets an empty list.
     */
    public DateList parseBirthdayList(String response) throws JSONException {
        JSONObject jSONObject = new JSONObject(response);
        DateList birthdayList = new DateList();
        if (jSONObject.has("items")) {
            ArrayList<DateInfo> birthdaies = new ArrayList<DateInfo>();
            DateInfo birthdayInfo = null;
            JSONArray jSONArray = jSONObject.optJSONArray("items");
            if (jSONArray != null) {
                for (int i = 0; i < jSONArray.length(); i++) {
                    birthdayInfo = new DateInfo();
                    JSONObject temp = jSONArray.optJSONObject(i);
                    birthdayInfo.setLabel(temp.optString("name"));
                    birthdayInfo.setRemark(temp.optString("localId"));
                    // Missing date parts read as 0.
                    birthdayInfo.setYear(temp.optInt("birth_y"));
                    birthdayInfo.setMonth(temp.optInt("birth_m"));
                    birthdayInfo.setDay(temp.optInt("birth_d"));
                    // Only the integer 1 counts as lunar. A missing field reads as 0 and gives
                    // false.
                    birthdayInfo.setLeap(temp.optInt("birth_is_lunar")==1);

                    birthdaies.add(birthdayInfo);
                }
                birthdayList.setDates(birthdaies);
            }
        }
        return birthdayList;
    }
}
