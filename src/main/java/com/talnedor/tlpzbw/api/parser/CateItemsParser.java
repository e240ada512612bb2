package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import java.util.ArrayList;

import com.talnedor.api.FactRecommendList;
import com.talnedor.app.entity.AnniversaryCategory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the items of one category into AnniversaryCategory groups.
 */
public class CateItemsParser extends JsonParser {

    @Override
    public Object parse(String response) throws JSONException {
        return parseCateItems(response);
    }

    public FactRecommendList parseCateItems(String response) throws JSONException {
        FactRecommendList wrapper = new FactRecommendList();
        JSONObject serverResponse = new JSONObject(response);
        if (serverResponse.has("items")) {
            JSONArray array = serverResponse.optJSONArray("items");
            // An empty or non-array "items" leaves the recommends unset.
            if (array != null && array.length() > 0) {
                ArrayList<AnniversaryCategory> groups = new ArrayList<AnniversaryCategory>();
                for (int i = 0; i < array.length(); i++) {
                    AnniversaryCategory group = new AnniversaryCategory();
                    JSONObject cateObj = array.optJSONObject(i);
                    // Same key mapping as the nested items in CategoryListParser, plus the logo
                    // stored as the logo.
                    group.setName(cateObj.optString("cate"));
                    group.setLabel(cateObj.optString("label"));
                    group.setLogo(cateObj.optString("logo"));
                    // A missing "objNum" gives 0.
                    group.setCount(cateObj.optInt("objNum"));
                    groups.add(group);
                }
                wrapper.setRecommends(groups);
            }
        }
        return wrapper;
    }
}
