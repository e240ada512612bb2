/*
 * Builds a TarotListResp from the "items" array of a JSON string, creating one TarotCard per
 * element in array order. It copies each element's sign, date, sharing and layout values, some
 * through setter methods and others through property syntax.
 */
package com.talnedor.tlpzbw.api.parser

import com.talnedor.api.TarotCard
import com.talnedor.api.TarotListResp
import org.json.JSONObject

class TarotSignListParser : JsonParser<TarotListResp>() {

    override fun parse(s: String): TarotListResp? {
        return parseTarotSigns(s)
    }

    fun parseTarotSigns(s: String): TarotListResp {
        val photos = ArrayList<TarotCard>()
        val json = JSONObject(s)
        if (json.has("items")) {
            val listBean = json.optJSONArray("items")
            // A missing or non-array items value gives size 0 and an empty list, and so does an
            // empty items array.
            val listSize = listBean?.length() ?: 0
            for (i in 0 until listSize) {
                val item = listBean.optJSONObject(i)
                val photo = TarotCard()
                photo.tid = item.optInt("id")
                photo.title = item.optString("name")
                photo.url = item.optString("image")
                // The sign key is stored in thumbUrl and the image key in url, while year, month
                // and day stay strings rather than numbers.
                photo.thumbUrl = item.optString("sign")
                photo.setArgot(item.optString("argot"))
                photo.setGood(item.optString("good"))
                photo.setBad(item.optString("bad"))
                photo.lunarDate = item.optString("lunar_date")
                photo.year = item.optString("year")
                photo.setMonth(item.optString("month"))
                photo.day = item.optString("day")
                photo.setShareUrl(item.optString("share_url"))
                // position, width and height fall back to 0 when missing, so an absent value looks
                // the same as a real zero.
                photo.position = item.optInt("position")
                photo.width = item.optInt("width")
                photo.height = item.optInt("height")
                photo.orientation = item.optString("orientation") // 横竖屏
                photo.uri = item.optString("uri")
                photos.add(photo)
            }

        }
        return TarotListResp(photos)
    }
}
