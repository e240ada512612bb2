/*
 * Converts a JSON response holding a comments array into an OrderCommentList. parse delegates to
 * parseComments, which builds one PageResult per array entry and appends them in array order. Each
 * entry's id, content, addOn and anonymous values fill the basic fields. An optional photos array
 * becomes the tag list, and an optional rate object supplies four integer ratings.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.OrderCommentList;
import com.talnedor.app.entity.PageResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentParser extends JsonParser {
    @Override
    public Object parse(String jsonStr) throws JSONException {
        return parseComments(jsonStr);
    }

    /**
     * A missing comments key returns an empty OrderCommentList.
     */
    public OrderCommentList parseComments(String jsonStr) throws JSONException {
        OrderCommentList comments = new OrderCommentList();
        JSONObject jobj = new JSONObject(jsonStr);
        if (jobj.has("comments")) {
            // getJSONArray throws JSONException when comments holds anything other than an array,
            // so has alone does not make this step succeed.
            JSONArray jarray = jobj.getJSONArray("comments");
            int length = jarray.length();
            for (int i = 0; i < length; i++) {
                // jobj is reused for each entry because the root object is no longer needed once
                // the comments array has been taken from it.
                jobj = jarray.getJSONObject(i);
                PageResult record = new PageResult();
                record.setType(jobj.optInt("id"));
                record.setTitle(jobj.optString("content"));
                record.setSubtitle(jobj.optString("addOn"));
                record.setCount(jobj.optInt("anonymous"));
                if (jobj.has("photos")) {
                    ArrayList<String> photos = new ArrayList<String>();
                    JSONArray photosArray = jobj.getJSONArray("photos");
                    int photosLength = photosArray.length();
                    for (int j = 0; j < photosLength; j++) {
                        photos.add(photosArray.getString(j));
                    }
                    record.setTags(photos);
                }
                // Each rating uses optInt, so a missing rating inside rate becomes 0. Without a
                // rate object, none of the four fields are set.
                if(jobj.has("rate")){
                	JSONObject rateObj = jobj.getJSONObject("rate");
                    record.setPageIndex(rateObj.optInt("desc"));
                    record.setPageSize(rateObj.optInt("shipping"));
                    record.setTotal(rateObj.optInt("service"));
                    record.setStatus(rateObj.optInt("special"));
                }
                comments.addComment(record);
            }
        }
        return comments;
    }
}
