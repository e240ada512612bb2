/*
 * Common base for analytics events. Each subclass passes a fixed type code to the constructor and
 * implements toJson. putCommonInfo appends shared device fields from StatManager's common info to
 * any JSON object.
 */
package com.talnedor.analytics.event;

import com.talnedor.analytics.StatManager;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseEvent {

    private int type;

    public BaseEvent(int type) {
        this.type = type;
    }

    public BaseEvent(JSONObject json) {
        try {
            // If the JSON has no integer type, the exception is swallowed and type stays 0.
            type = json.getInt("type");
        } catch (JSONException e) {
        }
    }

    public int getType() {
        return type;
    }

    /**
     * 将BaseEvent转换为JSONObject，其中 type 是BaseEvent 的数据类型
     */
    public abstract JSONObject toJson();

    /**
     * 向JSON中写入通用的设备信息
     */
    public static JSONObject putCommonInfo(JSONObject json) {
        DeviceInfo info = StatManager.getInstance().getCommonInfo(null);
        try {
            json.put("udid", info.getUdid());
            json.put("product_key", info.getProductKey());
            json.put("channel_id", info.getChannelId());
            json.put("version_code", info.getVersionCode());
            json.put("birthcnt", info.getBirthCount());
        } catch (JSONException e) {

        }

        // Returns the same object it was given, so the call can be chained.
        return json;
    }
}
