/*
 * Parses an order-detail JSON response into a WxOrder. parseOrderDetail copies scalar fields, then
 * builds optional parts in turn: share info through buildShare, goods lines, titled sections of
 * brief strings, client actions, a top menu, a pickup card and gift receivers through
 * buildFriends. Both private helpers take already extracted JSON values, and the order stores
 * their null result as is. parse delegates to parseOrderDetail.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.WxOrder;
import com.talnedor.app.entity.OptionGroup;
import com.talnedor.app.entity.OptionItem;
import com.talnedor.app.entity.OrderSection;
import com.talnedor.app.entity.OrderGoods;
import com.talnedor.app.entity.GiftReceiver;
import com.talnedor.app.entity.ShareCard;
import com.talnedor.app.entity.ShareInfo;
import com.talnedor.tlpzbw.sns.model.OrderAction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WxOrderParser extends JsonParser {

    @Override
    public Object parse(String response) throws JSONException {
        return parseOrderDetail(response);
    }

    /**
     * Maps an order-detail response onto WxOrder fields.
     * Optional scalars default to "" or 0. Nested elements read with get* throw JSONException when
     * they have the wrong type.
     */
    public WxOrder parseOrderDetail(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        WxOrder order = new WxOrder();
        order.setExpireTips(jsonObject.optString("expireTips"));
        // "id" is read as a string, so a numeric id is stored as text.
        order.setId(jsonObject.optString("id"));
        order.setTime(jsonObject.optString("time"));
        order.setNumber(jsonObject.optString("number"));
        order.setDescUrl(jsonObject.optString("descUrl"));
        order.setShippingFare(jsonObject.optInt("shippingFare"));
        order.setStatus(jsonObject.optInt("status"));
        // Only the value 1 enables editing.
        order.setEnableEdit(jsonObject.optInt("enableEdit")==1);
        order.setOrderStatus(jsonObject.optString("orderStatus"));

        // "shareWxapp" only adds to "share". Without "share", the share is null whatever
        // "shareWxapp" holds.
        order.setShare(buildShare(jsonObject.optJSONObject("share"), jsonObject.optJSONObject("shareWxapp")));

        if (jsonObject.has("goods")) {
            ArrayList<OrderGoods> goodsList = new ArrayList<OrderGoods>();
            // getJSONArray throws if "goods" is not an array, and getJSONObject throws for any
            // non-object element.
            JSONArray goods = jsonObject.getJSONArray("goods");
            for (int i = 0; i < goods.length(); i++) {
                JSONObject entry = goods.getJSONObject(i);
                OrderGoods goodsItem = new OrderGoods();
                goodsItem.setId(entry.optInt("id"));
                goodsItem.setTitle(entry.optString("title"));
                goodsItem.setImage(entry.optString("img"));
                // A missing "price" gives NaN, not 0.
                goodsItem.setPrice(entry.optDouble("price"));
                goodsItem.setDesc(entry.optString("desc"));
                goodsItem.setCount(entry.optInt("cnt"));
                goodsList.add(goodsItem);
            }
            order.setGoods(goodsList);
        }


        // Sections are appended one by one through addOrderSection instead of being set as a list.
        // A section without "briefs" keeps its default briefs.
        if (jsonObject.has("sections")) {
            JSONArray orderSections = jsonObject.getJSONArray("sections");
            for (int i = 0; i < orderSections.length(); i++) {
                JSONObject section = orderSections.getJSONObject(i);
                OrderSection orderSection = new OrderSection();
                orderSection.setTitle(section.optString("title"));
                if (section.has("briefs")) {
                    ArrayList<String> briefs = new ArrayList<String>();
                    JSONArray entries = section.getJSONArray("briefs");
                    for (int j = 0; j < entries.length(); j++) {
                        briefs.add(entries.getString(j));
                    }
                    orderSection.setBriefs(briefs);
                }
                order.addOrderSection(orderSection);
            }
        }
        order.setTotalFee(jsonObject.optString("totalFee"));
        order.setClientDesc(jsonObject.optString("clientDesc"));

        if (jsonObject.has("clientAction")) {
            // Actions are appended in array order, and every element must be an object.
            JSONArray actions = jsonObject.getJSONArray("clientAction");
            for (int i = 0; i < actions.length(); i++) {
                JSONObject action = actions.getJSONObject(i);
                OrderAction orderAction = new OrderAction();
                orderAction.setId(action.optInt("id"));
                orderAction.setLabel(action.optString("label"));
                orderAction.setUri(action.optString("uri"));
                order.addAction(orderAction);
            }
        }
        if (jsonObject.has("topMenu")) {
            // optJSONObject returns null when "topMenu" is not an object, and settings.optString
            // then throws NullPointerException.
            JSONObject settings = jsonObject.optJSONObject("topMenu");
            OptionGroup group = new OptionGroup();
            group.setTitle(settings.optString("title"));

            // The menu always gets an options list, which is empty when "items" is missing or not
            // an array.
            ArrayList<OptionItem> items = new ArrayList<OptionItem>();
            JSONArray jsonList = settings.optJSONArray("items");

            if (jsonList != null) {
                for (int j = 0; j < jsonList.length(); j++) {
                    OptionItem item = new OptionItem();
                    // A non-object item yields null here, and the next line throws
                    // NullPointerException.
                    JSONObject itemJson = jsonList.optJSONObject(j);

                    item.setLabel(itemJson.optString("label"));
                    item.setHint(itemJson.optString("extra"));
                    // "action" becomes the int value and "extra" becomes the hint.
                    item.setValue(itemJson.optInt("action"));
                    items.add(item);
                }
            }
            group.setOptions(items);
            order.setTopMenu(group);
        }
        if (jsonObject.has("ZTInfo")) {
            // A non-object "ZTInfo" gives null and the reads below throw.
            JSONObject card = jsonObject.optJSONObject("ZTInfo");
            ShareCard pickupInfo = new ShareCard();
            pickupInfo.setPriority(card.optInt("id"));
            pickupInfo.setName(card.optString("name"));
            pickupInfo.setSummary(card.optString("address"));
            // "point" is written to both source and cover.
            pickupInfo.setSource(card.optString("point"));
            pickupInfo.setCover(card.optString("point"));
            pickupInfo.setLink(card.optString("phone"));
            pickupInfo.setTag(card.optString("guidance"));
            order.setPickupInfo(pickupInfo);
        }
        // Only the value 1 sets these flags. "hideGoodsInfo" drives the hideGoodsInfo flag directly,
        // without inversion.
        order.setShowPrice(jsonObject.optInt("showPrice") == 1);
        order.setHideGoodsInfo(jsonObject.optInt("hideGoodsInfo") == 1);
        order.setRemark(jsonObject.optString("message"));
        order.setTotalCount(jsonObject.optInt("totalCnt"));
        order.setReceivedCount(jsonObject.optInt("receivedCnt"));
        // "expired" is read as a long and stored as the expire time.
        order.setExpireTime(jsonObject.optLong("expired"));
        // Receivers are null, not an empty list, when "friends" is absent or empty.
        order.setReceivers(buildFriends(jsonObject.optJSONArray("friends")));
        return order;

    }

    /**
     * Fills base fields from "share", then lets "shareWxapp" overwrite the url. For example, a
     * share url A with webpageUrl B ends as B.
     */
    private ShareInfo buildShare(JSONObject jSONObject, JSONObject wxappJSONObject) {
        ShareInfo shareInfo = new ShareInfo();
        if (jSONObject == null) {
            return null;
        }
        shareInfo.setName(jSONObject.optString("title"));
        shareInfo.setExtra(jSONObject.optString("text"));
        shareInfo.setImage(jSONObject.optString("thumb_url"));
        shareInfo.setSubtitle(jSONObject.optString("pic_url"));
        shareInfo.setUrl(jSONObject.optString("url"));
        if (wxappJSONObject != null) {
            shareInfo.setCategory(wxappJSONObject.optString("path"));
            shareInfo.setSavePath(wxappJSONObject.optString("userName"));
            // This runs after the base url is set. When "shareWxapp" exists but lacks
            // "webpageUrl", the url becomes "".
            shareInfo.setUrl(wxappJSONObject.optString("webpageUrl"));
            shareInfo.setSourceTag(wxappJSONObject.optString("ticket"));
        }
        return shareInfo;
    }

    /**
     * Turns the "friends" array into GiftReceiver objects in array order. Each element must be an
     * object, because a null from optJSONObject makes the first optString throw
     * NullPointerException.
     */
    private ArrayList<GiftReceiver> buildFriends(JSONArray jsonList) {
        ArrayList<GiftReceiver> receivers = new ArrayList<GiftReceiver>();
        if (jsonList == null || jsonList.length() == 0) {
            return null;
        }
        JSONObject receiverJson;
        for (int i = 0; i < jsonList.length(); i++) {
            receiverJson = jsonList.optJSONObject(i);
            GiftReceiver receiver = new GiftReceiver();
            receiver.setMessage(receiverJson.optString("message"));
            // The time is read as a long, so values beyond int range are kept.
            receiver.setTime(receiverJson.optLong("time"));
            receiver.setColor(receiverJson.optInt("color"));
            receiver.setStatus(receiverJson.optInt("status"));
            receiver.setName(receiverJson.optString("name"));
            receiver.setAvatar(receiverJson.optString("avatar"));
            receiver.setReceiverOrderId(receiverJson.optString("receiverOrderId"));
            receivers.add(receiver);
        }
        return receivers;
    }
}
