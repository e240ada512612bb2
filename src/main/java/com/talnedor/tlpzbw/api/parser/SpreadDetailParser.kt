/*
 * Parses a spread detail JSON string into a DivineDetailResp and returns null when there is no
 * "data" object. From data it builds a list of UserSummary masters, each with its own keyword
 * strings, and a list of DivineCard layouts. It then passes both lists, together with seven string
 * fields, to the DivineDetailResp constructor in a fixed positional order.
 */
package com.talnedor.tlpzbw.api.parser

import com.talnedor.api.DivineCard
import com.talnedor.api.DivineDetailResp
import com.talnedor.app.entity.UserSummary
import org.json.JSONObject

class SpreadDetailParser : JsonParser<DivineDetailResp>() {

    override fun parse(s: String): DivineDetailResp? {
        return parseSpreadDetail(s)
    }

    fun parseSpreadDetail(s: String): DivineDetailResp? {
        val json = JSONObject(s)
        // This early return is the only null result; a data object without masters or cards still
        // yields a response with empty lists.
        if (!json.has("data")) return null
        val data = json.optJSONObject("data")
        val masters = ArrayList<UserSummary>()
        if (data.has("masters")) {
            val masterArray = data.optJSONArray("masters")
            for (i in 0 until masterArray.length()) {
                val masterJson = masterArray.optJSONObject(i)
                val master = UserSummary()
                master.id = masterJson.optInt("uid")
                master.avatar = masterJson.optString("avatar")
                master.nickname = masterJson.optString("nickname")
                master.orderCount = masterJson.optInt("order_cnt")
                // A new keywords list is created for each master so no list is shared between
                // entries, and a master without the key gets an empty list.
                val keywords = ArrayList<String>()
                if (masterJson.has("keywords")) {
                    val keywordArray = masterJson.optJSONArray("keywords")
                    for (j in 0 until keywordArray.length()) {
                        keywords.add(keywordArray.optString(j))
                    }
                }
                master.keywords = keywords
                masters.add(master)
            }
        }
        val cards = ArrayList<DivineCard>()
        if (data.has("cards")) {
            val cardArray = data.optJSONArray("cards")
            val length = cardArray.length()
            // Runs one index past the end; optJSONObject yields null there and it is skipped
            for (i in 0..length) {
                val card = cardArray.optJSONObject(i)
                if (card != null) {
                    val divineCard = DivineCard()
                    // Each value is divided by 100, so 150 becomes 1.5. xPos comes from
                    // aspect_ratio, yPos from width_screen_ratio, width from x and height from y.
                    divineCard.xPos = card.optDouble("aspect_ratio") / 100
                    divineCard.yPos = card.optDouble("width_screen_ratio") / 100
                    divineCard.width = card.optDouble("x") / 100
                    divineCard.height = card.optDouble("y") / 100
                    divineCard.index = card.optInt("index")
                    cards.add(divineCard)
                }
            }
        }
        return DivineDetailResp(
            data.optString("title"),
            data.optString("method"),
            data.optString("introduce"),
            data.optString("subtitle"),
            data.optString("icon"),
            data.optString("image"),
            data.optString("content"),
            masters,
            cards
        )
    }
}
