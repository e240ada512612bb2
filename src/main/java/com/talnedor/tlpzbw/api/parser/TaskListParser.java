package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.CardList;
import com.talnedor.app.entity.Room;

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

    /**
     * Cards are always set, and are empty when "items" is missing. Each entry is passed as is to
     * parseTask.
     */
    public CardList parseTasks(String json) throws JSONException {
        CardList result = new CardList();
        ArrayList<Room> list = new ArrayList<>();

        JSONObject jo = new JSONObject(json);
        JSONArray ja = jo.optJSONArray("items");
        if (ja != null) {
            for (int i = 0; i < ja.length(); i++) {
                list.add(parseTask(ja.optJSONObject(i)));
            }
        }
        result.setCards(list);
        return result;
    }

    /**
     * Expects a non-null object. Open is true only when "has_rewarded" is exactly 1. Any other
     * value, including a missing key, gives false.
     */
    public Room parseTask(JSONObject jo) {
        Room room = new Room();
        room.setId(jo.optInt("id"));
        room.setName(jo.optString("name"));
        room.setCapacity(jo.optInt("require_times"));
        room.setCount(jo.optInt("current_times"));
        room.setNotes(jo.optString("rewards"));
        room.setOpen(jo.optInt("has_rewarded") == 1);
        return room;
    }
}
