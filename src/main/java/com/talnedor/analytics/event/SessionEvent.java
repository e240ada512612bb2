/*
 * Represents one app session with type code 2. StatStorage saves and reloads its public fields,
 * and toJson adds a duration computed from the two millisecond stamps.
 */
package com.talnedor.analytics.event;

import com.talnedor.device.StatLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionEvent extends BaseEvent {

    public String sessionId = "";
    public String startTime = "";
    public long startMillis = 0L;
    public String endTime = "";
    public long endMillis = 0L;
    public String activities = "";

    public SessionEvent() {
        super(2);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put("session_id", sessionId);
            data.put("start_time", startTime);
            data.put("activities", activities);
            data.put("end_time", endTime);
            int duration = 0;
            // An end of 0 means the session has not ended, so the duration is reported as 0. For
            // example, start 1000 and end 4500 give 3500 ms.
            if (endMillis != 0L) {
                duration = (int) (endMillis - startMillis);
            }
            data.put("duration_ms", duration);

            json.put("type", getType());
            json.put("data", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void logSession() {
        // Appears in the log only while StatManager is in debug mode, because it goes through
        // StatLogger.
        StatLogger.logDebug("id:" + sessionId + "start" + startTime + " end:" + endTime);
    }
}
