/*
 * Fills a Vote from an already parsed JSON object and keeps no state. PostDetailParser calls it
 * for a post's embedded vote and VoteResponseParser for a vote response.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.TarotCard;
import com.talnedor.app.entity.Vote;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoteParser {

    /**
     * A null object gives an empty Vote rather than null, so callers always get an object
     * back.
     */
    public static Vote parseVote(JSONObject obj) {
        Vote result = new Vote();
        if (obj == null)
            return result;
        result.setVoteId(obj.optString("vote_id"));
        // is_multiple, has_vote and is_over become true only for exactly 1, so 0, 2 or a missing
        // key give false; multiple_num stays a number.
        result.setMultiple(obj.optInt("is_multiple") == 1);
        result.setMultipleNum(obj.optInt("multiple_num"));
        result.setVoteResultType(obj.optInt("vote_result_type"));
        result.setEndTime(obj.optString("end_time"));
        result.setVoted(obj.optInt("has_vote") == 1);
        result.setTitle(obj.optString("title"));
        result.setOver(obj.optInt("is_over") == 1);
        if (obj.has("options")) {
            JSONArray data = obj.optJSONArray("options");
            // Vote options stay unset when "options" is empty or is not an array.
            if (data != null && data.length() > 0) {
                ArrayList<TarotCard> photos = new ArrayList<TarotCard>();
                // Options keep array order. Each maps option_id to url, description to caption,
                // poll to order, percent to ratio and is_choose to cover. A missing percent gives
                // NaN through optDouble.
                for (int j = 0; j < data.length(); j++) {
                    TarotCard photo = new TarotCard();
                    JSONObject data2 = data.optJSONObject(j);
                    photo.setUrl(data2.optString("option_id"));
                    photo.setCaption(data2.optString("description"));
                    photo.setOrder(data2.optInt("poll"));
                    photo.setRatio(data2.optDouble("percent"));
                    photo.setCover(data2.optInt("is_choose") == 1);
                    photos.add(photo);
                }
                result.setVoteOptions(photos);
            }
        }
        return result;
    }
}
