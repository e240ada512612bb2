/*
 * Turns a JSON string into a list of city entries. It reads the objects in the "all" array in
 * order and copies four string fields from each into a new CountryCityEntity.
 */
package com.talnedor.tlpzbw.api.parser

import com.talnedor.app.entity.CountryCityEntity
import org.json.JSONObject

class CityListParser {

    companion object {

        fun parseCityList(s: String): ArrayList<CountryCityEntity> {
            val list = ArrayList<CountryCityEntity>()
            val listBean = JSONObject(s)
            val array = listBean.optJSONArray("all")
            val length = array.length()
            // The output keeps the array order, and any missing field becomes an empty string
            // through optString.
            for (i in 0 until length) {
                val bd1 = CountryCityEntity()
                val ele = array.optJSONObject(i)
                bd1.index = ele.optString("index")
                bd1.cityName = ele.optString("cityName")
                bd1.shortName = ele.optString("shortName")
                bd1.code = ele.optString("code")
                list.add(bd1)
            }
            return list
        }
    }
}
