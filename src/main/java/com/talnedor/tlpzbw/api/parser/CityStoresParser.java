/*
 * Builds a CityStores object from a city store-map JSON response. The city name, centre and zoom
 * level are copied from the root. Then every store in each entry of storeGroups becomes a
 * ShareCard passed to addStore. Groups without an items array add nothing, and a root without
 * storeGroups yields an object that has only the base fields.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.CityStores;
import com.talnedor.app.entity.ShareCard;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市门店信息解析器
 */
public class CityStoresParser extends JsonParser {

    @Override
    public Object parse(String responseBody) throws JSONException {
        return parseCityStores(responseBody);
    }

    public CityStores parseCityStores(String jsonString) throws JSONException {
        // 解析JSON根对象
        var shopListDetail = new JSONObject(jsonString);

        // 创建门店地图对象
        var groupCommand = new CityStores();

        // 解析基础字段
        groupCommand.setCityName(shopListDetail.optString("cityName"));
        // cityCenter is kept as the raw string and is not split into coordinates here.
        groupCommand.setCityCenter(shopListDetail.optString("cityCenter"));
        // A missing zoomLevel gives zoom level 0.
        groupCommand.setZoomLevel(shopListDetail.optInt("zoomLevel"));

        // 解析门店分组列表（门店存储在各分组的items中）
        if (shopListDetail.has("storeGroups")) {
            var cityListResult = shopListDetail.optJSONArray("storeGroups");
            var cityListResultSize = cityListResult.length();

            // All groups are flattened into one store list. Each store keeps its group's name in
            // Author, so the grouping can still be rebuilt.
            for (int item = 0; item < cityListResultSize; item++) {
                // 获取分组对象
                var storePoints = cityListResult.getJSONObject(item);
                // Read once per group, so every store in that group gets the same name; a group
                // without groupName gives an empty string.
                var groupName = storePoints.optString("groupName");
                var storePointsInfos = storePoints.has("items");
                if (storePointsInfos) {
                    var storeInfos = storePoints.optJSONArray("items");
                    var storeInfosSize = storeInfos.length();
                    for (int i = 0; i < storeInfosSize; i++) {
                        var shop = new ShareCard();
                        var shopPoint = storeInfos.getJSONObject(i);
                        // The store's id goes into Priority, so a store without an id gets
                        // priority 0.
                        shop.setPriority(shopPoint.optInt("id"));
                        shop.setName(shopPoint.optString("name"));
                        shop.setAuthor(groupName);
                        shop.setSummary(shopPoint.optString("address"));
                        // Phone and tip are stored unchanged in Link and Cover, just as the
                        // address lands in Summary.
                        shop.setLink(shopPoint.optString("phone"));
                        shop.setCover(shopPoint.optString("tip"));
                        // Stores are added in array order, group after group, so the resulting
                        // list follows the order of the response.
                        groupCommand.addStore(shop);
                    }
                }
            }
        }
        // 返回完整的数据对象
        return groupCommand;
    }
}
