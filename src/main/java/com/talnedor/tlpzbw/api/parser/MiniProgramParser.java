/*
 * Maps one JSON object describing a shareable mini program onto a ShareInfo; parse delegates to
 * parseMiniProgram.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.ShareInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MiniProgramParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseMiniProgram(json);
    }

    public ShareInfo parseMiniProgram(String json) throws JSONException {
        ShareInfo result = new ShareInfo();
        JSONObject jo = new JSONObject(json);
        // Each optString yields an empty string for a missing key, so only a malformed input
        // string throws.
        result.setCategory(jo.optString("miniProgramPath"));
        result.setSavePath(jo.optString("miniProgramUserName"));
        result.setName(jo.optString("title"));
        result.setExtra(jo.optString("description"));
        result.setImage(jo.optString("thumb_url"));
        result.setUrl(jo.optString("url"));
        return result;
    }
}
