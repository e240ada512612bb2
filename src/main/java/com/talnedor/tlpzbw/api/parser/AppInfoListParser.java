/*
 * Builds an AppInfoList from a JSON array of app objects, one AppInfo per entry in array order;
 * parse only delegates to parseAppInfos.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.AppInfoList;
import com.talnedor.app.entity.AppInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoListParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseAppInfos(json);
    }

    public AppInfoList parseAppInfos(String json) throws JSONException {
        AppInfoList result = new AppInfoList();
        JSONArray ja = new JSONArray(json);
        // Post-incremented per entry, so three entries read at time T get T, T+1 and T+2.
        long timestamp = System.currentTimeMillis();

        for (int i = 0; i < ja.length(); i++) {
            JSONObject jo = (JSONObject) ja.get(i);
            AppInfo entry = new AppInfo();
            entry.setTimestamp(timestamp++);
            // getString throws JSONException when name, img, target or brief is missing; package
            // alone is optional and reads as an empty string.
            entry.setName(jo.getString("name"));
            entry.setImage(jo.getString("img"));
            entry.setLink(jo.getString("target"));
            entry.setBrief(jo.getString("brief"));
            entry.setPackageName(jo.optString("package"));
            result.addApp(entry);
        }
        return result;
    }
}
