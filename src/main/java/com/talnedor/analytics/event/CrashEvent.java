/*
 * Carries crash details set directly on its public fields and writes them under a data object with
 * type code 0. The constructor is protected, so instances come from this package or from
 * subclasses.
 */
package com.talnedor.analytics.event;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashEvent extends BaseEvent {
    public String osVersion;
    public String modelName;
    public String activity;
    public String throwTime;
    public String stacktrace;

    protected CrashEvent() {
        super(0);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            // A field left null adds no key, because JSONObject.put with a null value removes the
            // key.
            data.put("os_version", osVersion);
            data.put("model_name", modelName);
            data.put("activity", activity);
            data.put("throw_time", throwTime);
            data.put("stacktrace", stacktrace);

            json.put("type", getType());
            json.put("data", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
