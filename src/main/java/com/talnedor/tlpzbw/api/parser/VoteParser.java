package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.PhotoInfo;
import com.talnedor.app.entity.UserProfile2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Used by both VoteResponseParser and PostDetailParser, so a vote reads the same whether it
 * arrives alone or inside a post.
 */
public class VoteParser {

    /**
     * A null object gives an empty UserProfile2 rather than null, so callers always get an object
     * back.
     */
    public static UserProfile2 parseVote(JSONObject obj) {
        UserProfile2 result = new UserProfile2();
        if (obj == null)
            return result;
        result.setName(obj.optString("vote_id"));
        result.setVip(obj.optInt("is_multiple") == 1);
        result.setAge(obj.optInt("multiple_num"));
        result.setHeight(obj.optInt("vote_result_type"));
        result.setBio(obj.optString("end_time"));
        result.setVerified(obj.optInt("has_vote") == 1);
        result.setLocation(obj.optString("title"));
        result.setOnline(obj.optInt("is_over") == 1);
        if (obj.has("options")) {
            JSONArray data = obj.optJSONArray("options");
            // Photos stay unset when "options" is empty or is not an array.
            if (data != null && data.length() > 0) {
                ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
                for (int j = 0; j < data.length(); j++) {
                    PhotoInfo photo = new PhotoInfo();
                    JSONObject data2 = data.optJSONObject(j);
                    photo.setUrl(data2.optString("option_id"));
                    photo.setCaption(data2.optString("description"));
                    photo.setOrder(data2.optInt("poll"));
                    // optDouble gives NaN, not 0, when "percent" is missing. NaN compares false
                    // against every number.
                    photo.setRatio(data2.optDouble("percent"));
                    photo.setCover(data2.optInt("is_choose") == 1);
                    photos.add(photo);
                }
                result.setPhotos(photos);
            }
        }
        return result;
    }
}
