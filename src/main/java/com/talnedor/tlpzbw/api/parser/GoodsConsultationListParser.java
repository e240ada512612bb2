/*
 * Parses a top-level JSON array, not an object, into a ConsultationList of Consultation entries in
 * array order, through parseComments. Each entry copies its integer id and the content, addOn,
 * addBy, response and responseOn strings.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.Consultation;
import com.talnedor.app.entity.ConsultationList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsConsultationListParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseComments(json);
    }

    public ConsultationList parseComments(String json) throws JSONException {
        ConsultationList itemHolder = new ConsultationList();

        JSONArray jsonArr = new JSONArray(json);
        ArrayList<Consultation> comments = new ArrayList<Consultation>();
        for (int i = 0; i < jsonArr.length(); i++) {
            // getJSONObject is strict: an element that is not an object throws JSONException and
            // aborts the whole parse instead of being skipped.
            JSONObject jsonItem = jsonArr.getJSONObject(i);

            Consultation comment = new Consultation();
            comment.setId(jsonItem.optInt("id"));
            comment.setContent(jsonItem.optString("content"));
            comment.setAddOn(jsonItem.optString("addOn"));
            comment.setAddBy(jsonItem.optString("addBy"));
            comment.setResponse(jsonItem.optString("response"));
            comment.setResponseOn(jsonItem.optString("responseOn"));

            comments.add(comment);
        }

        // Items are set even for an empty array, giving an empty list.
        itemHolder.setItems(comments);
        return itemHolder;
    }
}
