/*
 * Builds a user-action analytics record and turns it into a JSON envelope with type code 6 and a
 * nested data object. toJson merges the caller-set name, category, time and params with the
 * current city id, user id and device udid. Those three are fetched when toJson runs, so they
 * reflect app state at that moment, not when the event was filled in.
 */
package com.talnedor.analytics.event;

import com.talnedor.analytics.StatManager;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.app.utils.AppPrefs;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionEvent extends BaseEvent implements Serializable {
    public String name = "";
    public String category = "";
    public HashMap<String, String> params = new HashMap<String, String>();
    public String time = "";

    public ActionEvent() {
        super(6);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put("name", name);
            data.put("time", time);
            data.put("category", category);
            data.put("city_id", AppPrefs.getCityInfo(MyApplication.getInstance().getApplicationContext()).getId());
            data.put("p", "1002");
            data.put("udid", StatManager.getInstance().getCommonInfo(MyApplication.getInstance().getApplicationContext()).getUdid());
            data.put("uid", MyApplication.getInstance().getUserInfo().getUid());
            // A null or empty map adds no params key at all, not an empty object.
            if (params != null && params.size() != 0) {
                Set<String> keys = params.keySet();
                Iterator<String> keySet = keys.iterator();
                JSONObject itemJson = new JSONObject();
                while (keySet.hasNext()) {
                    String key = keySet.next();
                    String value = params.get(key);
                    // A pair that fails to be added is skipped, so the remaining pairs still go
                    // in.
                    try {
                        itemJson.put(key, value);
                    } catch (Exception e) {

                    }
                }
                data.put("params", itemJson);
            }
            json.put("type", getType());
            json.put("data", data);

        } catch (JSONException e) {
            // On a JSON failure the partly built envelope is still returned, which can lack type
            // or data.
            e.printStackTrace();
        }
        return json;
    }
}
