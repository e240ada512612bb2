/*
 * Turns one click into a JSON object, with the event type at the top level and the click fields
 * nested under a "data" key, read from the public fields at call time.
 */
package com.talnedor.analytics.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击事件
 */
public class ClickEvent extends BaseEvent {
    /**
     * Event type 3. Every string defaults to "" and acc defaults to 1, so a bare event still
     * writes every key.
     */
    public String activity = "";
    public String identifier = "";
    public String label = "";
    public String label2 = "";
    public String time = "";
    public int acc = 1;

    public ClickEvent() {
        super(3);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put("activity", activity);
            data.put("identifier", identifier);
            data.put("label", label);
            data.put("label2", label2);
            data.put("time", time);
            data.put("acc", acc);
            json.put("type", getType());
            // The data object is attached only after all its keys are written.
            json.put("data", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a JSONException the trace is printed, and whatever was built so far is still
        // returned, possibly an empty object.
        return json;
    }
}
