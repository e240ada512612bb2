/*
 * Maps a WeChat user-info JSON object onto a WechatUser, one field per key. parse delegates to
 * parseWechatUser.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.WechatUser;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatUserParser extends JsonParser {

    @Override
    public Object parse(String response) throws JSONException {
        return parseWechatUser((response));
    }

    public WechatUser parseWechatUser(String response) throws JSONException {
        WechatUser user = new WechatUser();
        JSONObject jSONObject = new JSONObject(response);
        user.setNickname(jSONObject.optString("nickname"));
        user.setOpenId(jSONObject.optString("openid"));
        // "sex" is stored as an int in sex. If it is absent, the value is 0.
        user.setSex(jSONObject.optInt("sex"));
        user.setProvince(jSONObject.optString("province"));
        user.setCity(jSONObject.optString("city"));
        user.setCountry(jSONObject.optString("country"));
        user.setHeadImgUrl(jSONObject.optString("headimgurl"));
        // Unlike the other fields, "unionid" is required. getString throws JSONException when it
        // is missing, so the whole parse fails.
        user.setUnionId(jSONObject.getString("unionid"));
        return user;

    }
}
