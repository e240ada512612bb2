/*
 * Builds the app-start record with type code 1, whose data holds only the caller-set client time.
 * The static putDeviceInfo writes the full DeviceInfo snapshot from StatManager.getCommonInfo into
 * a caller's JSON object as flat keys. That is a much larger set than BaseEvent.putCommonInfo
 * writes. toJson never calls putDeviceInfo, so a caller that wants device fields must add them
 * itself.
 */
package com.talnedor.analytics.event;

import com.talnedor.analytics.StatManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * current app init
 */
public class InitEvent extends BaseEvent {

    public String clientTime = "";

    public InitEvent() {
        super(1);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put("client_time", clientTime);

            json.put("type", getType());
            json.put("data", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Writes into the given object and returns it, overwriting any existing keys with the same
     * names.
     */
    public static JSONObject putDeviceInfo(JSONObject json) {
        DeviceInfo info = StatManager.getInstance().getCommonInfo(null);
        // One JSONException abandons the remaining keys, but keys already written stay, and the
        // object is still returned.
        try {
            json.put("udid", info.getUdid());
            json.put("product_key", info.getProductKey());
            json.put("channel_id", info.getChannelId());
            json.put("os_version", info.getOsVersion());
            json.put("version_code", info.getVersionCode());
            json.put("version_name", info.getVersionName());
            json.put("language", info.getLanguage());
            json.put("resolution", info.getResolution());
            json.put("device_name", info.getDeviceName());
            json.put("model_name", info.getModelName());
            json.put("imei", info.getImei());
            json.put("imsi", info.getImsi());
            json.put("material", info.getMaterial());
            json.put("have_gps", info.hasGps());
            json.put("have_wifi", info.hasWifi());
            json.put("wifi_mac", info.getWifiMac());
            json.put("latitude", info.getLatitude());
            json.put("longitude", info.getLongitude());
            json.put("mccmnc", info.getMccmnc());
            json.put("network", info.getNetwork());
            json.put("device_token", info.getDeviceToken());
            json.put("is_root", info.isRoot());
            // first_boot goes out as the string "1" or "0", while the other flags go out as raw
            // ints with -1 for unset.
            json.put("first_boot", info.isFirstBoot() ? "1" : "0");
            json.put("birth_year", info.getBirthYear());
            json.put("birth_month", info.getBirthMonth());
            json.put("birth_day", info.getBirthDay());
            json.put("birth_islunar", info.getBirthIsLunar());
            json.put("gender", info.getGender());
            json.put("userid", info.getUserId());
            json.put("birthcnt", info.getBirthCount());
            // The keys userid and cityId do not follow the snake_case used above, so a receiver
            // must match these exact spellings.
            json.put("cityId", info.getCityId());
        } catch (JSONException e) {

        }

        return json;
    }

}
