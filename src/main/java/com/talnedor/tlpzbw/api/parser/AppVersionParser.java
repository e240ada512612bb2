package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.SettingsResp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppVersionParser extends JsonParser {

    @Override
    public Object parse(String response) throws JSONException {
        return parseAppVersion(response);
    }

    /**
     * The JSON keys map onto SettingsResp setters whose names differ, so the key-to-setter pairs
     * are the contract. Absent scalar fields read as 0 or "".
     */
    public SettingsResp parseAppVersion(String response) throws JSONException {
        JSONObject jSONObject = new JSONObject(response);
        SettingsResp appVersionInfo = new SettingsResp();
        appVersionInfo.setType(jSONObject.optInt("id"));
        appVersionInfo.setCount(jSONObject.optInt("version_code"));
        appVersionInfo.setLink(jSONObject.optString("version_name"));
        appVersionInfo.setIconUrl(jSONObject.optString("changes"));
        appVersionInfo.setDescription(jSONObject.optString("url"));
        appVersionInfo.setTitle(jSONObject.optString("img"));
        appVersionInfo.setSubtitle(jSONObject.optString("sign"));
        appVersionInfo.setLevel(jSONObject.optInt("push_update"));
        if (jSONObject.has("markets")){
            JSONArray jSONArray = jSONObject.optJSONArray("markets");
            if (jSONArray !=null){
                for (int i = 0 ; i< jSONArray.length(); i++){
                    // Each market entry must be a JSON string. The cast throws ClassCastException
                    // for any other element type.
                    appVersionInfo.addTag((String) jSONArray.get(i));
                }
            }
        }

        return appVersionInfo;
    }
}
