/*
 * Builds an AppVersion from an update-check JSON object. Scalar fields are copied with opt*
 * defaults, and each string in "markets" is appended through addMarket. parse delegates to
 * parseAppVersion.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.AppVersion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppVersionParser extends JsonParser {

    @Override
    public Object parse(String response) throws JSONException {
        return parseAppVersion(response);
    }

    /**
     * Absent scalar fields read as 0 or "".
     */
    public AppVersion parseAppVersion(String response) throws JSONException {
        JSONObject jSONObject = new JSONObject(response);
        AppVersion appVersionInfo = new AppVersion();
        appVersionInfo.setId(jSONObject.optInt("id"));
        appVersionInfo.setVersionCode(jSONObject.optInt("version_code"));
        appVersionInfo.setVersionName(jSONObject.optString("version_name"));
        appVersionInfo.setChanges(jSONObject.optString("changes"));
        appVersionInfo.setUrl(jSONObject.optString("url"));
        appVersionInfo.setImg(jSONObject.optString("img"));
        appVersionInfo.setSign(jSONObject.optString("sign"));
        appVersionInfo.setPushUpdate(jSONObject.optInt("push_update"));
        // If "markets" is present but not an array, it is ignored. An empty array adds no markets.
        if (jSONObject.has("markets")){
            JSONArray jSONArray = jSONObject.optJSONArray("markets");
            if (jSONArray !=null){
                for (int i = 0 ; i< jSONArray.length(); i++){
                    // The cast requires string elements. A number, object or JSON null here throws
                    // ClassCastException, which is not a JSONException.
                    appVersionInfo.addMarket((String) jSONArray.get(i));
                }
            }
        }

        return appVersionInfo;
    }
}
