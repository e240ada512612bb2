/*
 * Maps a user-profile JSON string onto a LiveUserResp, copying snake_case keys into its fields one
 * by one. parse just forwards to parseUserProfile, which always returns a response object even
 * when keys are missing.
 */
package com.talnedor.tlpzbw.api.parser

import com.talnedor.api.LiveUserResp
import org.json.JSONObject

class LiveUserProfileParser : JsonParser<LiveUserResp>() {

    override fun parse(s: String): LiveUserResp? {
        return parseUserProfile(s)
    }

    fun parseUserProfile(content: String): LiveUserResp {
        val resp = LiveUserResp()
        val json = JSONObject(content)
        resp.uid = json.optInt("user_id")
        resp.avatar = json.optString("avatar")
        resp.nickname = json.optString("nickname")
        // Only an exact 1 counts as following; 0, a missing key or any other number gives false.
        resp.isFollow = json.optInt("is_follow") == 1
        resp.followingCnt = json.optInt("following_cnt")
        resp.followerCnt = json.optInt("follower_cnt")
        resp.sign = json.optString("signature")
        resp.chatConsumptionImg = json.optString("chat_consumption_img")
        resp.askConsumptionImg = json.optString("ask_consumption_img")
        resp.allConsumptionImg = json.optString("all_consumption_img")
        resp.ratio = json.optString("ratio")
        resp.astroName = json.optString("astro_name")
        resp.is_ban = json.optInt("is_ban")
        resp.is_black = json.optInt("is_black")
        resp.can_give_time = json.optInt("can_give_time")
        if (json.has("tags")) {
            val array = json.optJSONArray("tags")
            // An empty tags array is skipped, so resp.tags keeps its initial value instead of
            // becoming an empty list. For example, ["a","b"] yields a two-element list in the same
            // order.
            if (array.length() > 0) {
                val list = ArrayList<String>()
                for (i in 0 until array.length()) {
                    list.add(array.optString(i))
                }
                resp.tags = list
            }
        }
        return resp
    }
}
