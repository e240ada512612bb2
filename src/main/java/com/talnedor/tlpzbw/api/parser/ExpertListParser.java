/*
 * Parses a recommended-expert list into a PartialList of Order objects whose fields are reused for
 * expert data: the user block becomes the customer, avg_star the total, is_choice the count,
 * introduce the memo, answer_num the status, comment_num the retries, reply_avg the port, status
 * the slot, good_at_fields the tags and price the version. A JSONException from malformed input is
 * logged under the class name, and the list created at the start is returned instead, so callers
 * never see the exception.
 */
package com.talnedor.tlpzbw.api.parser;

import android.util.Log;

import com.talnedor.api.PartialList;
import com.talnedor.app.entity.Order;
import com.talnedor.app.entity.UserSummary;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取推荐专家列表Json解析器
 */
public class ExpertListParser extends JsonParser
{
    /**
     * Log tag for parse failures, set to the fully qualified class name.
     */
    private String tag = ExpertListParser.class.getName();

    @Override
    public Object parse(String json)
    {
        return parseExpertList(json);
    }

    /**
     * 解析推荐专家列表
     *
     * @param json Json数据
     * @return PartialList<Order> 推荐专家列表
     */
    public PartialList<Order> parseExpertList(String json)
    {
        PartialList<Order> orderList = new PartialList<Order>();
        try
        {
            // Only this constructor can throw inside the try block; the opt reads below return
            // defaults instead of failing.
            JSONObject jsonObject = new JSONObject(json);

            // items
            JSONArray jsonItems = jsonObject.optJSONArray("items");
            ArrayList<Order> orders = new ArrayList<Order>();

            // setItems runs only when "items" is an array, so a missing key returns a list with no
            // items set.
            if(jsonItems != null)
            {
                for(int i = 0, size = jsonItems.length(); i < size; i++)
                {
                    Order order = new Order();
                    JSONObject jsonItem = jsonItems.optJSONObject(i);

                    if(jsonItem != null)
                    {
                        UserSummary customer = new UserSummary();
                        JSONObject jsonUser = jsonItem.optJSONObject("user");
                        // A missing or non-object "user" is swapped for an empty object, so every
                        // object item gets a customer with id 0 and an empty nickname and avatar.
                        if(jsonUser == null) jsonUser = new JSONObject();
                        // 用户ID
                        int id = jsonUser.optInt("id");
                        customer.setId(id);
                        // 用户昵称
                        String nickname = jsonUser.optString("nickname");
                        customer.setNickname(nickname);
                        // 用户头像
                        String avatar = jsonUser.optString("avatar");
                        customer.setAvatar(avatar);
                        order.setCustomer(customer);
                    }

                    // Non-object elements are still added as empty Orders without a customer,
                    // keeping order positions aligned with "items".
                    if(jsonItem == null)
                    {
                        orders.add(order);
                        continue;
                    }

                    // 平均评分
                    double avg_star = jsonItem.optDouble("avg_star");
                    // avg_star is NaN when missing, because optDouble has no numeric fallback
                    // here.
                    order.setTotal(avg_star);
                    // 是否推荐
                    int is_choice = jsonItem.optInt("is_choice");
                    order.setCount(is_choice);
                    // 个人简介
                    String introduce = jsonItem.optString("introduce");
                    order.setMemo(introduce);
                    // 回答数
                    int answer_num = jsonItem.optInt("answer_num");
                    order.setStatus(answer_num);
                    // 评论数
                    order.setRetries(jsonItem.optInt("comment_num"));
                    order.setRetries(jsonItem.optInt("comment_num"));
                    // 回答平均时长
                    int reply_avg = jsonItem.optInt("reply_avg");
                    order.setPort(reply_avg);
                    // 状态码
                    order.setSlot(jsonItem.optInt("status"));
                    order.setSlot(jsonItem.optInt("status"));

                    JSONArray jsonGoodAtFieldsArray = jsonItem.optJSONArray("good_at_fields");

                    // tags
                    if(jsonGoodAtFieldsArray != null)
                    {
                        List<String> tags = new ArrayList<String>();

                        for(int j = 0, length = jsonGoodAtFieldsArray.length(); j < length; j++)
                        {
                            tags.add(jsonGoodAtFieldsArray.optString(j));
                        }
                        order.setTags(tags);
                    }

                    // 价格
                    order.setVersion(jsonItem.optInt("price"));

                    // price has been stored as version before the order is added, and is 0 when
                    // missing.
                    orders.add(order);
                }

                orderList.setItems(orders);
            }
        }
        catch(JSONException e)
        {
            Log.e(tag, e.getMessage());
        }

        return orderList;
    }
}
