package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.talnedor.api.OrderStatusList;
import com.talnedor.app.entity.OrderStatus;

/**
 * 获取公示信息列表Json解析器
 */
public class OrderStatusParser extends JsonParser
{
    /**
     * Entry point through the JsonParser base type; it delegates so callers holding the concrete
     * type get a typed OrderStatusList.
     */
    @Override
    public Object parse(String json) throws JSONException
    {
        return parseOrderStatus(json);
    }

    /**
     * 解析公示信息列表
     *
     * @param json Json数据
     * @return OrderStatusList 公示信息列表
     */
    public OrderStatusList parseOrderStatus(String json) throws JSONException
    {
        // Malformed JSON makes this constructor throw JSONException, which is not caught here.
        JSONObject jsonObject = new JSONObject(json);

        OrderStatusList selectionList = new OrderStatusList();
        // items
        JSONArray jsonItems = jsonObject.optJSONArray("items");
        ArrayList<OrderStatus> items = new ArrayList<OrderStatus>();

        if(jsonItems != null)
        {
            for(int i = 0, size = jsonItems.length(); i < size; i++)
            {
                OrderStatus status = new OrderStatus();
                JSONObject jsonObj = jsonItems.optJSONObject(i);

                // 状态
                status.setStatus(jsonObj.optInt("status"));
                // 标题
                status.setTitle(jsonObj.optString("title"));
                // 内容
                status.setContent(jsonObj.optString("content"));

                items.add(status);
            }
        }

        // Items are always set, so a missing or non-array "items" gives an empty list, not null.
        selectionList.setItems(items);
        return selectionList;
    }
}
