/*
 * Parses an expert's order list into a PartialList of Shipment objects, adding one Shipment per
 * element of "items". Order fields are stored in reused Shipment slots: ser_name as trackingCode,
 * price as weight, created_at as destination, end_time as attempts, uri as note, status as status,
 * order_id as rank and accid as label, with the user block as carrier. A JSONException from
 * malformed input is logged, and the empty list is returned.
 */
package com.talnedor.tlpzbw.api.parser;

import android.util.Log;

import com.talnedor.api.PartialList;
import com.talnedor.app.entity.UserSummary;
import com.talnedor.app.entity.Shipment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取专家订单信息列表Json解析器
 */
public class OrderListParser extends JsonParser
{
    /**
     * Log tag for parse failures, set to the fully qualified class name.
     */
    private String tag = OrderListParser.class.getName();

    @Override
    public Object parse(String json)
    {
        return parseOrderList(json);
    }

    /**
     * 解析专家订单信息列表
     *
     * @param json Json数据
     * @return PartialList<Shipment> 专家订单信息列表
     */
    public PartialList<Shipment> parseOrderList(String json)
    {
        // Created before the try, so the same instance is returned on success and after a logged
        // parse failure.
        PartialList<Shipment> shipmentList = new PartialList<Shipment>();
        try
        {
            JSONObject jsonObject = new JSONObject(json);
            // items
            JSONArray jsonItems = jsonObject.optJSONArray("items");

            // A missing or non-array "items" returns the list with nothing added.
            if(jsonItems != null)
            {
                for(int i = 0, size = jsonItems.length(); i < size; i++)
                {
                    JSONObject jsonItemsItem = jsonItems.optJSONObject(i);
                    Shipment shipment = new Shipment();

                    JSONObject jsonUser = jsonItemsItem.optJSONObject("user");
                    // The carrier is set only when "user" is an object. Here the id key is
                    // "user_id", and it maps to id.
                    if(jsonUser != null)
                    {
                        UserSummary carrier = new UserSummary();
                        // 用户昵称
                        String nickname = jsonUser.optString("nickname");
                        carrier.setNickname(nickname);
                        // 用户头像
                        String avatar = jsonUser.optString("avatar");
                        carrier.setAvatar(avatar);
                        // 用户id
                        int user_id = jsonUser.optInt("user_id");
                        carrier.setId(user_id);
                        shipment.setCarrier(carrier);
                    }

                    // 服务项目名称
                    String ser_name = jsonItemsItem.optString("ser_name");
                    shipment.setTrackingCode(ser_name);
                    // 价格
                    int price = jsonItemsItem.optInt("price");
                    // price, end_time, status and order_id fall back to 0 when missing or
                    // non-numeric.
                    shipment.setWeight(price);
                    // 创建时间
                    String created_at = jsonItemsItem.optString("created_at");
                    shipment.setDestination(created_at);
                    // 结束时间
                    int end_time = jsonItemsItem.optInt("end_time");
                    shipment.setAttempts(end_time);
                    // 详情url
                    String uri = jsonItemsItem.optString("uri");
                    shipment.setNote(uri);
                    // 订单状态码
                    int status = jsonItemsItem.optInt("status");
                    shipment.setStatus(status);
                    // 订单id
                    int order_id = jsonItemsItem.optInt("order_id");
                    shipment.setRank(order_id);
                    // 账户id
                    String accid = jsonItemsItem.optString("accid");
                    shipment.setLabel(accid);
                    // Shipments are appended one by one with add, unlike the parsers that build an
                    // ArrayList and call setItems.
                    shipmentList.add(shipment);
                }
            }
        }
        catch(JSONException e)
        {
            Log.e(tag, e.getMessage());
        }

        return shipmentList;
    }
}
