/*
 * Converts a post JSON string into a MediaPost, reading everything from the nested "data" object;
 * without it, an empty MediaPost is returned rather than null. Keys are stored into differently
 * named fields, for example post_id into title and content into author. An optional video_snap and
 * images array become QiniuUploadResp objects, and owner tags are gathered into a UserInfo
 * attached to the post. Integer flags become booleans by comparing against 1.
 */
package com.talnedor.tlpzbw.api.parser

import com.talnedor.api.QiniuUploadResp
import com.talnedor.app.entity.MediaPost
import com.talnedor.app.entity.UserInfo
import org.json.JSONObject

class PostParser : JsonParser<MediaPost>() {

    override fun parse(s: String): MediaPost? {
        return parsePost(s)
    }

    fun parsePost(content: String): MediaPost? {
        val json = JSONObject(content)
        val post = MediaPost()
        if (json.has("data")) {
            var data = JSONObject()
            data = json.optJSONObject("data")
            post.cover = data.optString("uid")
            post.title = data.optString("post_id")
            post.sort = data.optInt("price")
            post.link = data.optString("circle_id")
            post.summary = data.optString("created_at_hm")
            post.views = data.optInt("type")
            post.author = data.optString("content")
            post.likes = data.optInt("balance")
            post.tag = data.optString("icon")
            post.location = data.optString("from")
            post.topic = data.optString("ask_alias")
            if (data.has("video_snap")) {
                val item = data.optJSONObject("video_snap")
                val media = QiniuUploadResp()
                media.url = item.optString("url")
                media.width = item.optInt("width")
                media.height = item.optInt("height")
                post.media = media
            }
            post.count = data.optInt("video_mins")
            // Each image keeps its array order, and position is copied as a string into
            // positionAsk.
            if (data.has("images")) {
                val array = data.optJSONArray("images")
                val images = ArrayList<QiniuUploadResp>()
                val length = array.length()
                for (i in 0 until length) {
                    val media = QiniuUploadResp()
                    val element = array.optJSONObject(i)
                    media.url = element.optString("url")
                    media.width = element.optInt("width")
                    media.height = element.optInt("height")
                    media.name = element.optString("name")
                    media.positionAsk = element.optString("position")
                    media.tips = element.optString("tips")
                    images.add(media)
                }
                post.images = images
            }
            // userInfo is attached even when owner is absent, in which case its items stays unset.
            // An owner with no tags array gives it an empty list.
            val userInfo = UserInfo()
            val owner = data.optJSONObject("owner")
            val tags = ArrayList<String>()
            if (owner != null) {
                val tagArray = owner.optJSONArray("tags")
                if (tagArray != null) {
                    for (i in 0 until tagArray.length()) {
                        tags.add(tagArray.optString(i))
                    }
                }
                userInfo.items = tags
            }
            post.published = data.optInt("show_recommend") == 1
            // The ?. calls cover a consumption_info value that is not an object, in which case
            // both caption and footer become null.
            if (data.has("consumption_info")) {
                val info = data.optJSONObject("consumption_info")
                post.caption = info?.optString("consumption_img")
                post.footer = info?.optString("notice_content")
            }
            post.attachment = userInfo
            // show_cover, time_out and show_recommend all follow the same rule: only 1 is true.
            post.pinned = data.optInt("show_cover") == 1
            post.featured = data.optInt("time_out") == 1
        }
        return post
    }
}
