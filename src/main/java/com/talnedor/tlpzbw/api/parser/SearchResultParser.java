/*
 * Turns a place-search JSON response into a PlaceSearchList, adding one MapPlace per entry of the
 * results array in array order. Each place gets its name and address, plus a combined location
 * string when the entry has a location key. parse returns the same list through
 * parseSearchResults.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.PlaceSearchList;
import com.talnedor.app.entity.MapPlace;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果解析器
 */
public class SearchResultParser extends JsonParser {

    @Override
    public Object parse(String responseBody) throws JSONException {
        return parseSearchResults(responseBody);
    }

    public PlaceSearchList parseSearchResults(String jsonString) throws JSONException {
        var searchListDetail = new JSONObject(jsonString);
        var searchList = new PlaceSearchList();
        // Without results, the list is returned with no places.
        if (searchListDetail.has("results")) {
            var infoListResult = searchListDetail.optJSONArray("results");
            var infoListResultSize = infoListResult.length();
            for (int item = 0; item < infoListResultSize; item++) {
                // 获取结果项
                var resultGroup = infoListResult.getJSONObject(item);
                var info = new MapPlace();
                info.setName(resultGroup.optString("name"));
                // A missing name or address becomes an empty string, so every result is added even
                // when it has no readable fields.
                info.setAddress(resultGroup.optString("address"));
                if (resultGroup.has("location")) {
                    var location = resultGroup.optJSONObject("location");
                    // 坐标格式为 "经度,纬度"
                    var lat = location.optString("lat");
                    // With lng 116.4 and lat 39.9 this stores "116.4,39.9" in Location. A missing
                    // half leaves that side empty, e.g. ",39.9".
                    info.setLocation(location.optString("lng") + "," + lat);
                }
                searchList.addPlace(info);
            }
        }
        return searchList;
    }
}
