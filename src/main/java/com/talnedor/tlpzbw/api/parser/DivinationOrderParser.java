/*
 * Maps an order-detail JSON object onto an ArticleInfo by storing each order field in a reused
 * ArticleInfo slot: the master's user_id, accid, nickname and avatar become title, imageUrl,
 * linkUrl and author; the coupon's id, name and value become coverUrl, category and likes;
 * ser_name, price, pay_price, created_at, end_time and status become publishDate, pages, views,
 * tag, score and rank. Readers of the result must use this same mapping. Malformed JSON throws
 * JSONException to the caller.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.talnedor.api.ArticleInfo;

/**
 * 获取订单详情信息Json解析器
 */
public class DivinationOrderParser extends JsonParser
{
    @Override
    public Object parse(String json) throws JSONException
    {
        return parseOrderDetail(json);
    }

    /**
     * 解析订单详情信息
     *
     * @param json Json数据
     * @return ArticleInfo 订单详情信息
     */
    public ArticleInfo parseOrderDetail(String json) throws JSONException
    {
        ArticleInfo bestMyArticle = new ArticleInfo();
        JSONObject jsonObject = new JSONObject(json);
        // master
        if(jsonObject.has("master"))
        {
            // Without a "master" key the four user slots keep ArticleInfo's defaults.
            JSONObject jsonMaster = jsonObject.optJSONObject("master");

            // 用户ID
            String user_id = jsonMaster.optString("user_id");
            bestMyArticle.setTitle(user_id);
            // 账户id
            String accid = jsonMaster.optString("accid");
            bestMyArticle.setImageUrl(accid);
            // 昵称
            String nickname = jsonMaster.optString("nickname");
            bestMyArticle.setLinkUrl(nickname);
            // 头像
            String avatar = jsonMaster.optString("avatar");
            bestMyArticle.setAuthor(avatar);
        }

        // 服务项目名称
        String ser_name = jsonObject.optString("ser_name");
        bestMyArticle.setPublishDate(ser_name);
        // 价格
        int price = jsonObject.optInt("price");
        // price, pay_price, end_time and status fall back to 0 when missing or non-numeric.
        bestMyArticle.setPages(price);
        // 支付金额
        int pay_price = jsonObject.optInt("pay_price");
        bestMyArticle.setViews(pay_price);

        // coupon
        if(jsonObject.has("coupon"))
        {
            // Without a "coupon" key, coverUrl, category and likes are never set.
            JSONObject jsonCoupon = jsonObject.optJSONObject("coupon");
            // 优惠券id
            String id = jsonCoupon.optString("id");
            bestMyArticle.setCoverUrl(id);
            // 优惠券名称
            String name = jsonCoupon.optString("name");
            bestMyArticle.setCategory(name);
            // 优惠券面额值
            int value = jsonCoupon.optInt("value");
            bestMyArticle.setLikes(value);
        }

        // 创建时间
        String created_at = jsonObject.optString("created_at");
        bestMyArticle.setTag(created_at);
        // 结束时间
        int end_time = jsonObject.optInt("end_time");
        bestMyArticle.setScore(end_time);
        // 订单状态码
        int status = jsonObject.optInt("status");
        bestMyArticle.setRank(status);

        if(jsonObject.has("instruction"))
        {
            JSONArray jsonInstructions = jsonObject.optJSONArray("instruction");
            // keywords are set only for a non-empty "instruction" array; each element is converted
            // with optString, so a number 3 becomes "3".
            if(jsonInstructions != null && jsonInstructions.length() > 0)
            {
                ArrayList<String> instructions = new ArrayList<String>();

                for(int j = 0, length = jsonInstructions.length(); j < length; j++)
                {
                    instructions.add(jsonInstructions.optString(j));
                }
                bestMyArticle.setKeywords(instructions);
            }
        }

        return bestMyArticle;
    }
}
