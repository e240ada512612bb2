/*
 * Builds a two-level category tree from a response. Each element of the top-level "cates" array
 * becomes a FactCategory with a code and title. Each element of that entry's own "items" array
 * becomes an AnniversaryCategory child with name, label and count. Entries and children keep their
 * array order. A level is left unset, not set to an empty list, when its array is missing, not an
 * array or empty.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import java.util.ArrayList;

import com.talnedor.api.FactCategoryList;
import com.talnedor.app.entity.FactCategory;
import com.talnedor.app.entity.AnniversaryCategory;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryListParser extends JsonParser {

    @Override
    public Object parse(String response) throws JSONException {
        return parseCategories(response);
    }

    public FactCategoryList parseCategories(String response) throws JSONException {
        FactCategoryList wrapper = new FactCategoryList();
        JSONObject serverResponse = new JSONObject(response);
        if (serverResponse.has("cates")) {
            JSONArray array = serverResponse.optJSONArray("cates");
            // An empty or non-array "cates" leaves the categories unset rather than setting an empty
            // list.
            if (array != null && array.length() > 0) {
                ArrayList<FactCategory> entries = new ArrayList<FactCategory>();
                for (int i = 0; i < array.length(); i++) {
                    FactCategory entry = new FactCategory();
                    JSONObject cateObj = array.optJSONObject(i);
                    // Top-level entries read the code from "cateCate" and the title from "label".
                    // Missing keys become empty strings because optString defaults to "".
                    entry.setCode(cateObj.optString("cateCate"));
                    entry.setTitle(cateObj.optString("label"));
                    // An entry without a non-empty "items" array is still added to the list, with
                    // its items left unset.
                    if (cateObj.has("items")) {
                        JSONArray itemArray = cateObj.optJSONArray("items");
                        if (itemArray != null && itemArray.length() > 0) {
                            ArrayList<AnniversaryCategory> specs = new ArrayList<AnniversaryCategory>();
                            for (int j = 0; j < itemArray.length(); j++) {
                                AnniversaryCategory spec = new AnniversaryCategory();
                                JSONObject itemObj = itemArray.optJSONObject(j);
                                // Inside items, "cate" is the name and "label" the label, matching
                                // CateItemsParser.
                                spec.setName(itemObj.optString("cate"));
                                spec.setLabel(itemObj.optString("label"));
                                // objNum defaults to 0 when missing, so a child with no count
                                // looks the same as one whose count is 0.
                                spec.setCount(itemObj.optInt("objNum"));
                                specs.add(spec);
                            }
                            entry.setItems(specs);
                        }
                    }
                    entries.add(entry);
                }
                wrapper.setCategories(entries);
            }
        }
        return wrapper;
    }
}
