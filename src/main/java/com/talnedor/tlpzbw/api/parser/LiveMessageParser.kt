/*
 * Builds one UserProfile from a live-room message JSON string, using the profile's fields as slots
 * for the message keys: for example, "text" lands in avatar and "uid" in level. The optional
 * "gift", "userInfo" and "audience" sections become a nested Credential, a LiveUserInfo and a list
 * of Audience. Each of these is set only when present. parse simply delegates to parseLiveMessage.
 */
package com.talnedor.tlpzbw.api.parser

import com.talnedor.app.entity.Audience
import com.talnedor.app.entity.LiveUserInfo
import com.talnedor.app.entity.UserProfile
import org.json.JSONObject

class LiveMessageParser : JsonParser<UserProfile>() {

    override fun parse(s: String): UserProfile? {
        return parseLiveMessage(s)
    }

    fun parseLiveMessage(content: String): UserProfile? {
        val profile = UserProfile()
        // Malformed input makes this constructor throw JSONException, which propagates out of
        // parse. Absent scalar keys become 0 or an empty string instead.
        val json = JSONObject(content)
        profile.type = json.optInt("type")    // 消息类型
        profile.nickname = json.optString("name") // 昵称
        profile.avatar = json.optString("text") // 消息内容
        profile.intro = json.optString("imgUrl") // 图片地址
        profile.level = json.optInt("uid")
        profile.city = json.optString("lmAvatar")
        profile.gender = json.optInt("identifier") // 用户身份标记

        profile.address = json.optString("avatar")
        profile.age = json.optInt("targetUid")
        profile.score = json.optInt("lmId")
        profile.remark = json.optString("lmChannel")
        profile.count = json.optInt("liveLMDuartionTime")

        // optJSONObject returns null both when the key is absent and when its value is not an
        // object, so this check covers both cases.
        val gift = json.optJSONObject("gift")
        if (gift != null) {
            val credential = UserProfile.Credential()
            credential.idNumber = gift.optString("svgUrl")
            credential.realName = gift.optString("giftUrl")
            credential.status = gift.optInt("giftCnt")
            credential.photo = gift.optString("giftName")
            profile.credential = credential
        }
        if (json.has("userInfo")) {
            val liveUser = LiveUserInfo()
            val userInfo = json.optJSONObject("userInfo")
            liveUser.lvImageUrl = userInfo.optString("lvImageUrl")
            profile.liveUser = liveUser
        }
        if (json.has("audience")) {
            val array = json.optJSONArray("audience")
            val list = ArrayList<Audience>()
            for (i in 0 until array.length()) {
                val audience = Audience()
                val ele = array.optJSONObject(i)
                audience.uid = ele.optInt("uid")
                audience.avatar = ele.optString("avatar")
                list.add(audience)
            }
            profile.items = list
        }
        // The has check leaves rank untouched when the key is absent, rather than overwriting it
        // with optInt's default of 0.
        if (json.has("liveLMFreeTime")) {
            profile.rank = json.optInt("liveLMFreeTime")
        }
        return profile
    }
}
