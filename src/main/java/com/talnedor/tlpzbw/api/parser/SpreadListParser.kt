/*
 * Turns a JSON string whose "items" array lists spread tabs into a DivineTabResp, building one
 * DivineTabEntity per element with six fields passed by position.
 */
package com.talnedor.tlpzbw.api.parser

import com.talnedor.api.DivineTabResp
import com.talnedor.app.entity.DivineTabEntity
import org.json.JSONObject

class SpreadListParser : JsonParser<DivineTabResp>() {

    override fun parse(s: String): DivineTabResp? {
        return parseSpreadList(s)
    }

    fun parseSpreadList(s: String): DivineTabResp {
        val json = JSONObject(s)
        val list = ArrayList<DivineTabEntity>()
        if (json.has("items")) {
            val array = json.optJSONArray("items")
            // A missing items key or a non-array value gives length 0, so the result wraps an
            // empty list and is never null.
            val length = array?.length() ?: 0
            for (i in 0 until length) {
                val element = array.optJSONObject(i)
                val item = DivineTabEntity(
                    element.optInt("id"),
                    element.optString("title"),
                    element.optString("method"),
                    element.optString("icon"),
                    element.optString("introduce"),
                    element.optString("cover")
                )
                list.add(item)
            }
        }
        return DivineTabResp(list)
    }
}
