/*
 * Parses the "items" array of a JSON object into a MissionList of ForumTask, one per entry in
 * array order; parse delegates to parseTasks, and parseTask maps a single object.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.MissionList;
import com.talnedor.app.entity.ForumTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务列表
 */
public class TaskListParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseTasks(json);
    }

    public MissionList parseTasks(String json) throws JSONException {
        MissionList result = new MissionList();
        ArrayList<ForumTask> list = new ArrayList<>();

        JSONObject jo = new JSONObject(json);
        JSONArray ja = jo.optJSONArray("items");
        // The missions list is always set, and stays empty when "items" is missing.
        if (ja != null) {
            for (int i = 0; i < ja.length(); i++) {
                list.add(parseTask(ja.optJSONObject(i)));
            }
        }
        result.setMissions(list);
        return result;
    }

    /**
     * jo must not be null, and a non-object array entry reaches here as null. Rewarded is true
     * only for has_rewarded 1.
     */
    public ForumTask parseTask(JSONObject jo) {
        ForumTask task = new ForumTask();
        task.setId(jo.optInt("id"));
        task.setName(jo.optString("name"));
        task.setRequireTimes(jo.optInt("require_times"));
        task.setCurrentTimes(jo.optInt("current_times"));
        task.setRewards(jo.optString("rewards"));
        task.setRewarded(jo.optInt("has_rewarded") == 1);
        return task;
    }
}
