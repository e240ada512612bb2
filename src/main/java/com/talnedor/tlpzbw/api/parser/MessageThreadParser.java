/*
 * Converts a JSON array of chat threads into a MessageThreadList, one Ticket per entry in array
 * order, each with zero or more colored MessageTags from its "attrs" array. Unlike the opt-based
 * field reads, getJSONObject throws JSONException when an entry is not an object.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.MessageThreadList;
import com.talnedor.app.entity.MessageTag;
import com.talnedor.app.entity.Ticket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天消息
 */
public class MessageThreadParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseThreads(json);
    }

    public MessageThreadList parseThreads(String json) throws JSONException {
        MessageThreadList result = new MessageThreadList();
        JSONArray ja = new JSONArray(json);
        int total = ja.length();

        for (int i = 0; i < total; i++) {
            JSONObject jo = ja.getJSONObject(i);
            Ticket ticket = new Ticket();
            // Fields are copied by key as written, so the JSON "id" lands in the title and
            // "thread_id" in the numeric id; missing keys read as empty strings or 0.
            ticket.setTitle(jo.optString("id"));
            ticket.setId(jo.optInt("thread_id"));
            ticket.setName(jo.optString("title"));
            ticket.setDetail(jo.optString("icon"));
            ticket.setSummary(jo.optString("content"));
            ticket.setOrder(jo.optInt("unread_cnt"));
            ticket.setTime(jo.optLong("ts"));
            ticket.setLevel(jo.optInt("other_id"));
            ticket.setNote(jo.optString("uri"));
            if (jo.has("attrs")) {
                JSONArray arr = jo.optJSONArray("attrs");
                int length = arr.length();
                for (int j = 0; j < length; j++) {
                    // Tags are added in array order; a non-object entry throws JSONException.
                    JSONObject tag = arr.getJSONObject(j);
                    MessageTag messageTag = new MessageTag();
                    messageTag.setColor(tag.optInt("color"));
                    messageTag.setText(tag.optString("text"));
                    ticket.addEntry(messageTag);
                }
            }
            result.addThread(ticket);
        }
        return result;
    }
}
