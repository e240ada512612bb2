/*
 * Turns a JSON reply with a "relations" array into a ProfileSettingsList with one ProfileSettings
 * record per element. Without that array, the list is returned without any setItems call.
 */
package com.talnedor.api;

import org.json.JSONException;

import com.talnedor.tlpzbw.api.parser.JsonParser;
import com.talnedor.tlpzbw.api.parser.ProfileSettings;
import com.talnedor.tlpzbw.api.parser.ProfileSettingsList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class RelationsParser extends JsonParser {
    @Override
    public Object parse(String json) throws JSONException {
        return parseRelations(json);
    }

    public ProfileSettingsList parseRelations(String json) throws JSONException {
        ProfileSettingsList response = new ProfileSettingsList();
        JSONObject root = new JSONObject(json);
        JSONArray array = root.optJSONArray("relations");
        if (array != null) {
            ArrayList<ProfileSettings> items = new ArrayList<ProfileSettings>(); 
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                ProfileSettings record = new ProfileSettings();
                // Keys go to setters with different names: privateProfileUuid to id, name to
                // nickname, gender to age, relationUuid to address, relationName to astro and
                // relationLabel to signature. Only avatar keeps its own name.
                record.setId(item.optString("privateProfileUuid"));
                record.setNickname(item.optString("name"));
                // A missing gender reads as 0.
                record.setAge(item.optInt("gender"));
                record.setAvatar(item.optString("avatar"));
                record.setAddress(item.optString("relationUuid"));
                record.setAstro(item.optString("relationName"));
                record.setSignature(item.optString("relationLabel"));
                items.add(record);
            }
            response.setItems(items);
        }
        
        return response;
    }
}
