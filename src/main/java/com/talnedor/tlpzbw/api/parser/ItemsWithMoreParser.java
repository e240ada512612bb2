package com.talnedor.tlpzbw.api.parser;

import android.util.Log;

import com.talnedor.app.entity.MasterRecommend;
import com.talnedor.app.entity.Line;
import com.talnedor.app.entity.Section;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemsWithMoreParser extends JsonParser {

    private String tag = ItemsWithMoreParser.class.getName();

    @Override
    public Object parse(String json) {
        return parseItemsAndMore(json);
    }

    /**
     * Never throws. A JSONException is logged and the partly filled bundle is returned. Without
     * "items" the items stay unset rather than empty. Entries that are not objects are skipped, so
     * the list can be shorter than the array.
     */
    public MasterRecommend parseItemsAndMore(String json) {
        MasterRecommend result = new MasterRecommend();
        try {
            JSONObject jo = new JSONObject(json);
            JSONArray ja = jo.optJSONArray("items");
            if (ja != null) {
                List<Line> list = new ArrayList<>();
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo2 = ja.optJSONObject(i);
                    if (jo2 != null) {
                        Line line = new Line();
                        line.setLabel(jo2.optString("uri"));
                        line.setCode(jo2.optString("img"));
                        list.add(line);
                    }
                }
                result.setItems(list);
            }
            // More is set only when "more" is an object.
            JSONObject jo2 = jo.optJSONObject("more");
            if (jo2 != null) {
                Section.Author author = new Section.Author();
                author.setRole(jo2.optString("uri"));
                author.setName(jo2.optString("name"));
                result.setMore(author);
            }
        } catch (JSONException e) {
            Log.e(tag, e.getMessage());
        }
        return result;
    }
}
