/*
 * Builds a RecordListResp from the "records" array of a JSON response. Each element becomes a
 * Record whose subject, description, amount and creation time are kept as strings. parse delegates
 * to parseRecords.
 */
package com.talnedor.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.talnedor.tlpzbw.api.parser.JsonParser;

class RecordListParser extends JsonParser {
    @Override
    public Object parse(String data) throws JSONException {
        return parseRecords(data);
    }

    public RecordListResp parseRecords(String data) throws JSONException {
        RecordListResp resp = new RecordListResp();

        JSONObject root = new JSONObject(data);
        if (root.has("records")) {
            JSONArray array = root.optJSONArray("records");
            // An absent, non-array or empty "records" value leaves the response with its initial
            // empty list.
            if (null != array && array.length() > 0) {
                ArrayList<RecordListResp.Record> list = new ArrayList<RecordListResp.Record>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    // Record is an inner class, so each one needs an enclosing instance. A fresh
                    // RecordListResp is created per element only to supply it, and the record goes
                    // into resp's list, not this one.
                    RecordListResp outer = new RecordListResp();
                    RecordListResp.Record record = outer.new Record();

                    record.setSubject(obj.optString("subject"));
                    record.setDesc(obj.optString("desc"));
                    record.setAmount(obj.optString("amount"));
                    record.setCreatedAt(obj.optString("createdAt"));

                    list.add(record);
                }
                resp.setRecords(list);
            }
        }

        return resp;
    }
}
