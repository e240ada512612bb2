/*
 * parseVote, reached through parse, passes the top-level "data" object to VoteParser.parseVote and
 * stores the resulting Vote in a new VoteResult.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import com.talnedor.api.VoteResult;
import com.talnedor.app.entity.Vote;

import org.json.JSONObject;

public class VoteResponseParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseVote(json);
    }

    public VoteResult parseVote(String json) throws JSONException {
        VoteResult result = new VoteResult();
        JSONObject obj = new JSONObject(json);
        // A missing "data" still yields an empty Vote here, since VoteParser returns an object for
        // null input.
        Vote vote = VoteParser.parseVote(obj.optJSONObject("data"));
        result.setVote(vote);
        return result;
    }
}
