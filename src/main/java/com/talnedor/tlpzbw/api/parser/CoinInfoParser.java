/*
 * Reads a coin-info JSON object into one TitledItem by reusing its generic fields: coin_num as
 * name, luckycoin_address as title, today_account as description and is_sign as count. Malformed
 * input throws JSONException to the caller.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import org.json.JSONObject;

import com.talnedor.app.entity.TitledItem;

/**
 * 获取币相关信息Json解析器
 */
public class CoinInfoParser extends JsonParser
{
    @Override
    public Object parse(String json) throws JSONException
    {
        return parseCoinInfo(json);
    }

    /**
     * 解析币相关信息
     *
     * @param json Json数据
     * @return TitledItem 币相关信息
     */
    public TitledItem parseCoinInfo(String json) throws JSONException
    {
        TitledItem titledItem = new TitledItem();
        JSONObject jsonObj = new JSONObject(json);

        // 币数量
        titledItem.setName(jsonObj.optString("coin_num"));
        // 币地址
        titledItem.setTitle(jsonObj.optString("luckycoin_address"));
        // 是否显示
        boolean isShow = jsonObj.optInt("is_show") == 1;
        // Only the value 1 sets the flag; 0, a missing key or any other number leaves it false.
        titledItem.setFlag(isShow);
        // 今日所得
        titledItem.setDescription(jsonObj.optString("today_account"));
        // 是否签到
        titledItem.setCount(jsonObj.optInt("is_sign"));

        return titledItem;
    }
}
