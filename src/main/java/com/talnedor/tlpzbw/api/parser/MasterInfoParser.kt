/*
 * Reads a recommended-master JSON string into a MasterRecommResp and returns null when the
 * top-level "master" object is absent. parseMasterInfo fills the basic fields, then hands the
 * optional ask, chat and answer objects to parseAudioSummary and the left and right entries under
 * actions to parseActionButton. Both helpers take an already parsed JSONObject, so they work on
 * any object with the same shape.
 */
package com.talnedor.tlpzbw.api.parser

import com.talnedor.api.MasterRecommResp
import com.talnedor.app.entity.AudioResource
import com.talnedor.app.entity.ActionButton
import com.talnedor.app.entity.Keyword
import org.json.JSONObject

class MasterInfoParser : JsonParser<MasterRecommResp>() {

    override fun parse(s: String): MasterRecommResp? {
        return parseMasterInfo(s)
    }

    fun parseMasterInfo(s: String): MasterRecommResp? {
        // result stays null until the master key is seen, which is how a missing master reaches
        // the caller.
        var result: MasterRecommResp? = null
        val json = JSONObject(s)
        if (json.has("master")) {
            result = MasterRecommResp()
            val master = json.optJSONObject("master")
            result.uid = master.optInt("id")
            result.nickname = master.optString("nickname")
            result.avatar = master.optString("avatar")
            result.label = master.optString("label")
            result.followerCnt = master.optInt("follower_cnt")
            if (master.has("ask")) {
                val ask = master.optJSONObject("ask")
                result.askEntity = parseAudioSummary(ask)
            }
            if (master.has("chat")) {
                val chat = master.optJSONObject("chat")
                result.chatEntity = parseAudioSummary(chat)
            }
            if (master.has("answer")) {
                val answer = master.optJSONObject("answer")
                result.answerEntity = parseAudioSummary(answer)
            }
            // Each button is set only when its key exists, so a response with only left leaves
            // rightAction at its initial value.
            if (master.has("actions")) {
                val actions = master.optJSONObject("actions")
                if (actions.has("left")) {
                    val left = actions.optJSONObject("left")
                    result.leftAction = parseActionButton(left)
                }
                if (actions.has("right")) {
                    val right = actions.optJSONObject("right")
                    result.rightAction = parseActionButton(right)
                }
            }
        }
        return result
    }

    fun parseAudioSummary(json: JSONObject): AudioResource {
        val audioResource = AudioResource()
        // count goes into id and ratio into duration. optDouble gives NaN, not 0, when ratio is
        // missing.
        audioResource.id = json.optInt("count")
        audioResource.duration = json.optDouble("ratio")
        if (json.has("audio")) {
            val audio = json.optJSONObject("audio")
            audioResource.audioId = audio.optString("comment_id")
            audioResource.index = audio.optInt("audio_mins")
            audioResource.resourceUrl = audio.optString("resource_url")
        }
        // Each mark object becomes one Keyword in array order, with id stored as page and count as
        // size; for example, {"id":3,"count":7} gives page 3 and size 7.
        if (json.has("marks")) {
            val marks = json.optJSONArray("marks")
            val keywords = ArrayList<Keyword>()
            val length = marks.length()
            for (i in 0 until length) {
                val mark = Keyword()
                val element = marks.optJSONObject(i)
                mark.page = element.optInt("id")
                mark.size = element.optInt("count")
                mark.keyword = element.optString("keyword")
                keywords.add(mark)
            }
            audioResource.keywords = keywords
        }
        return audioResource
    }

    /**
     * Missing uri, tips or name keys leave those fields as empty strings rather than null.
     */
    fun parseActionButton(json: JSONObject): ActionButton {
        val button = ActionButton()
        button.uri = json.optString("uri")
        button.tip = json.optString("tips")
        button.name = json.optString("name")
        return button
    }
}
