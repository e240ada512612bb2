/*
 * Reads the "items" array of a navigation JSON string into a SectionHolder. Each element becomes a
 * Badge whose level holds the element's id and whose icon holds its name.
 */
package com.talnedor.tlpzbw.api.parser

import com.talnedor.api.SectionHolder
import com.talnedor.app.entity.Badge
import org.json.JSONObject

class SpreadNavigationParser : JsonParser<SectionHolder>() {

    override fun parse(s: String): SectionHolder? {
        return parseSpreadNavigation(s)
    }

    fun parseSpreadNavigation(s: String): SectionHolder {
        val holder = SectionHolder()
        val json = JSONObject(s)
        // Without an items key, holder.sections is never assigned and keeps its initial value.
        if (json.has("items")) {
            val array = json.optJSONArray("items")
            val list = ArrayList<Badge>()
            val length = array.length()
            for (i in 0 until length) {
                val element = array.optJSONObject(i)
                val badge = Badge()
                badge.level = element.optInt("id")
                badge.icon = element.optString("name")
                list.add(badge)
            }
            holder.sections = list
        }
        return holder
    }
}
