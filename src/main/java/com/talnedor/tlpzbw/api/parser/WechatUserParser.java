package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.Account4;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatUserParser extends JsonParser {

    @Override
    public Object parse(String response) throws JSONException {
        return parseWechatUser((response));
    }

    public Account4 parseWechatUser(String response) throws JSONException {
        Account4 user = new Account4();
        JSONObject jSONObject = new JSONObject(response);
        user.setUsername(jSONObject.optString("nickname"));
        user.setEmail(jSONObject.optString("openid"));
        // "sex" is stored as an int in type. If it is absent, the value is 0.
        user.setType(jSONObject.optInt("sex"));
        user.setPhone(jSONObject.optString("province"));
        user.setWechat(jSONObject.optString("city"));
        user.setQq(jSONObject.optString("country"));
        user.setWebsite(jSONObject.optString("headimgurl"));
        // Unlike the other fields, "unionid" is read with getString, so a response without it
        // throws JSONException instead of giving "".
        user.setAvatarUrl(jSONObject.getString("unionid"));
        return user;

    }
}
