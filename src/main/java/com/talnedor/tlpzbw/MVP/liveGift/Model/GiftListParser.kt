/*
 * Turns the gift list response body into a PartialList of GiftItem objects. parse only delegates
 * to parseGiftList, which reads the "items" array of the top-level object.
 */
package com.talnedor.tlpzbw.MVP.liveGift.Model

import com.talnedor.api.PartialList
import com.talnedor.tlpzbw.api.parser.JsonParser
import org.json.JSONArray
import org.json.JSONObject

class GiftListParser : JsonParser<PartialList<GiftItem>>() {
    override fun parse(json: String): PartialList<GiftItem>? {
        return parseGiftList(json)
    }

    fun parseGiftList(json: String): PartialList<GiftItem> {
        val list = PartialList<GiftItem>()
        val jsonObject: JSONObject
        val giftArray: JSONArray?
        jsonObject = JSONObject(json)
        val optJSONArray = jsonObject.optJSONArray("items")
        // A missing or non-array "items" yields an empty list.
        if (optJSONArray != null) {
            giftArray = optJSONArray

            val size = giftArray.length()
            for (i in 0 until size) {
                // Entries that aren't objects are skipped. In kept entries, missing fields take
                // the opt defaults: 0 for id, NaN for cost and an empty string for the text
                // fields.
                val giftObj = giftArray.optJSONObject(i) ?: continue
                val gift = GiftItem()
                gift.id = giftObj.optInt("id")
                gift.cost = giftObj.optDouble("cost")
                gift.imageUrl = giftObj.optString("img")
                gift.name = giftObj.optString("name")
                gift.cartoonUrl = giftObj.optString("cartoon_url")
                list.add(gift)
            }
        }
        return list
    }
}
