package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.Item;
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

    /**
     * Expects a top-level JSON array. getJSONObject throws JSONException for any element that is
     * not an object, so one bad element fails the whole list instead of being skipped.
     */
    public ConsultationList parseComments(String json) throws JSONException {
        ConsultationList itemHolder = new ConsultationList();

        JSONArray jsonArr = new JSONArray(json);
        ArrayList<Item> comments = new ArrayList<Item>();
        for (int i = 0; i < jsonArr.length(); i++) {
            JSONObject jsonItem = jsonArr.getJSONObject(i);

            Item comment = new Item();
            // A missing id gives 0, and missing strings give "".
            comment.setId(jsonItem.optInt("id"));
            comment.setName(jsonItem.optString("content"));
            comment.setIcon(jsonItem.optString("addOn"));
            comment.setColor(jsonItem.optString("addBy"));
            comment.setDescription(jsonItem.optString("response"));
            comment.setExtra(jsonItem.optString("responseOn"));

            comments.add(comment);
        }

        itemHolder.setItems(comments);
        return itemHolder;
    }
}
