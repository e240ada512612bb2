package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import java.util.ArrayList;

import com.talnedor.api.GroupList;
import com.talnedor.app.entity.Spec2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the items of one category into Spec2 groups.
 */
public class CateItemsParser extends JsonParser {

    @Override
    public Object parse(String response) throws JSONException {
        return parseCateItems(response);
    }

    public GroupList parseCateItems(String response) throws JSONException {
        GroupList wrapper = new GroupList();
        JSONObject serverResponse = new JSONObject(response);
        if (serverResponse.has("items")) {
            JSONArray array = serverResponse.optJSONArray("items");
            // An empty or non-array "items" leaves the groups unset.
            if (array != null && array.length() > 0) {
                ArrayList<Spec2> groups = new ArrayList<Spec2>();
                for (int i = 0; i < array.length(); i++) {
                    Spec2 group = new Spec2();
                    JSONObject cateObj = array.optJSONObject(i);
                    // Same key mapping as the nested items in CategoryListParser, plus the logo
                    // stored as the description.
                    group.setName(cateObj.optString("cate"));
                    group.setUnit(cateObj.optString("label"));
                    group.setDescription(cateObj.optString("logo"));
                    // A missing "objNum" gives 0.
                    group.setCount(cateObj.optInt("objNum"));
                    groups.add(group);
                }
                wrapper.setGroups(groups);
            }
        }
        return wrapper;
    }
}
