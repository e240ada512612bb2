/*
 * The ParamRequest is created from the raw body before any parsing. Because of that, a body that
 * is not a JSON object still returns a request, just with no params added.
 */
package com.talnedor.tlpzbw.api.parser;

import android.text.TextUtils;

import com.talnedor.api.ParamRequest;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 键值对解析器
 * 将JSON对象中非空的字符串值逐项加入请求参数
 */
public class StringMapParser extends JsonParser<ParamRequest> {

    @Override
    public ParamRequest parse(String responseBody) {
        return parseStringMap(responseBody);
    }

    public ParamRequest parseStringMap(String responseJson) {
        var authPayload = new ParamRequest(responseJson);
        try {
            var jsonObject = new JSONObject(responseJson);
            
            // 遍历JSON对象的所有键值对
            Iterator keys = jsonObject.keys();
            while (keys.hasNext()) {
                var key = keys.next().toString();
                // optString turns numbers and booleans into text, so a value of 5 becomes "5";
                // only values that end up empty are skipped below.
                var value = jsonObject.optString(key);
                if (!TextUtils.isEmpty(value)) {
                    authPayload.addParam(key, value);
                }
            }
        } catch (JSONException e) {
            // 内容不是JSON对象时不加入任何参数
        }
        return authPayload;
    }
}
