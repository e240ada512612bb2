/*
 * Turns an order JSON document into a ContactProfile. parse delegates to parseOrder, which reads
 * the top-level scalars first and then walks each optional block in turn: goods, contact and
 * consignee info, otherInfo, sections, client actions, coupons, messages, fee details, the menu
 * and the sender/receiver pair. For each block found, it attaches a filled entity to the order.
 * Most blocks are guarded by has or a null check, so an absent key leaves the matching field
 * unset. The two private helpers build OrderParty values from the srInfo object.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.ContactProfile;
import com.talnedor.app.entity.Payment;
import com.talnedor.app.entity.OrderParty;
import com.talnedor.app.entity.AskPresent;
import com.talnedor.app.entity.ContactInfo;
import com.talnedor.app.entity.VirtualInfo;
import com.talnedor.app.entity.ContentItem;
import com.talnedor.app.entity.ShippingInfo;
import com.talnedor.app.entity.Coupon;
import com.talnedor.app.entity.ScoreInfo;
import com.talnedor.app.entity.NameValue;
import com.talnedor.app.entity.OptionGroup;
import com.talnedor.app.entity.OptionItem;
import com.talnedor.app.entity.OrderMessage;
import com.talnedor.app.entity.OrderSection;
import com.talnedor.app.entity.OrderGoods;
import com.talnedor.app.entity.Shop;
import com.talnedor.app.entity.ShareCard;
import com.talnedor.app.entity.ExpressInfo;
import com.talnedor.tlpzbw.sns.model.OrderAction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderParser extends JsonParser {
    @Override
    public Object parse(String jsonStr) throws JSONException {
        return parseOrder(jsonStr);
    }

    public ContactProfile parseOrder(String jsonStr) throws JSONException {
        ContactProfile order = new ContactProfile();
        JSONObject jobj = new JSONObject(jsonStr);
        // These scalar reads use opt getters, so a missing key never throws here. optString gives
        // an empty string and optInt or optLong give 0, so every field in this group is always
        // assigned.
        order.setName(jobj.optString("id"));
        order.setNickname(jobj.optString("time"));
        order.setAddress(jobj.optString("number"));
        order.setStatus(jobj.optInt("orderType"));
        order.setPhone(jobj.optString("descUrl"));
        order.setRawJson(jobj.optString("orderStatus"));
        // Only a value reading as 1 enables it. A missing key, 0 or any other number gives false.
        order.setEnabled(jobj.optInt("canLeaveMessage") == 1);
        order.setUpdatedTime(jobj.optLong("sysTime", 0));
        order.setCreatedTime(jobj.optLong("expiredTime", 0));
        order.setTotalCount(jobj.optInt("status"));
        // json is a scratch reference reassigned for each nested object below, so each block reads
        // it right after assigning it.
        JSONObject json;
        if (jobj.has("goods")) {
            ArrayList<OrderGoods> goodsList = new ArrayList<OrderGoods>();
            // Each goods element must be a JSON object, otherwise getJSONObject throws
            // JSONException and the whole parse fails.
            JSONArray jarray = jobj.optJSONArray("goods");
            for (int i = 0; i < jarray.length(); i++) {
                json = jarray.getJSONObject(i);
                OrderGoods goods = new OrderGoods();
                goods.setId(json.optInt("id"));
                goods.setTitle(json.optString("title"));
                goods.setImage(json.optString("img"));
                goods.setCount(json.optInt("cnt"));
                // Price is set only when the key exists, so an item without one keeps the entity's
                // default instead of receiving optDouble's NaN.
                if (json.has("price")) {
                    goods.setPrice(json.optDouble("price"));
                }
                // oriPrice passes an explicit default of 0, so a missing original price becomes
                // 0.0 rather than NaN.
                goods.setOriginalPrice(json.optDouble("oriPrice", 0));
                goods.setDesc(json.optString("desc"));
                // The hidden flag is touched only when hide is present, with 1 meaning true.
                if (json.has("hide")) {
                    goods.setHidden(json.optInt("hide") == 1);
                }
                goodsList.add(goods);
            }
            order.setProfiles(goodsList);
        }
        // optJSONObject returns null for a missing or non-object value, which skips the whole
        // contact block.
        json = jobj.optJSONObject("contactInfo");
        if (json != null) {
            ContactInfo contact = new ContactInfo();
            contact.setName(json.optString("name"));
            contact.setPhone(json.optString("phone"));
            contact.setAnonymous(json.optInt("isAnonymous") == 1);
            order.setStartSchedule(contact);
        }
        // The consignee block uses the same ContactInfo type but fills address and region instead
        // of the anonymous flag.
        json = jobj.optJSONObject("consigneeInfo");
        if (json != null) {
            ContactInfo contact = new ContactInfo();
            contact.setName(json.optString("name"));
            contact.setPhone(json.optString("phone"));
            contact.setAddress(json.optString("address"));
            contact.setRegion(json.optString("region"));
            order.setEndSchedule(contact);
        }
        // The two nested blocks under otherInfo are checked independently, so either, both or
        // neither may end up set on the order.
        if (jobj.has("otherInfo")) {
            JSONObject data = jobj.optJSONObject("otherInfo");
            if (data != null && data.has("weixinAskPresent")) {
                json = data.optJSONObject("weixinAskPresent");
                if (json != null) {
                    AskPresent askPresent = new AskPresent();
                    askPresent.setShareUrl(json.optString("shareUrl"));
                    askPresent.setShareTips(json.optString("shareTips"));
                    askPresent.setExpireAt(json.optLong("expireAt"));
                    askPresent.setShareThumbUrl(json.optString("shareThumbUrl"));
                    askPresent.setShareTitle(json.optString("shareTitle"));

                    JSONArray jarray = json.optJSONArray("payInfo");
                    // Payments are set only for a non-empty payInfo array. An empty or missing
                    // array leaves them unset.
                    if (jarray != null && jarray.length() > 0) {
                        ArrayList<Payment> payments = new ArrayList<Payment>();
                        for (int i = 0; i < jarray.length(); i++) {
                            // Entries that are not objects are skipped, so payments can be shorter
                            // than payInfo. For example, an array holding one object and the
                            // number 5 yields one payment.
                            JSONObject item = jarray.optJSONObject(i);
                            if (item != null) {
                                Payment payment = new Payment();
                                payment.setName(item.optString("name"));
                                payment.setAvatar(item.optString("avatar"));
                                payment.setTimestamp(item.optLong("ts"));
                                payment.setAmount(item.optDouble("amount"));
                                payment.setSelf(item.optInt("isSelf") == 1);
                                payments.add(payment);
                            }
                        }
                        askPresent.setPayments(payments);
                    }

                    order.setSettings(askPresent);
                }
            }

            if (data != null && data.has("virtual")) {
                json = data.optJSONObject("virtual");
                if (json != null) {
                    VirtualInfo contact = new VirtualInfo();
                    contact.setContent(json.optString("content"));
                    contact.setTitle(json.optString("title"));
                    contact.setUri(json.optString("uri"));
                    contact.setLabel(json.optString("label"));
                    order.setIjInfo(contact);
                }
            }
        }

        // Sections are appended in array order through addRelation. A sections value that is not
        // an array throws JSONException.
        if (jobj.has("sections")) {
            JSONArray jarray = jobj.getJSONArray("sections");
            for (int i = 0; i < jarray.length(); i++) {
                json = jarray.getJSONObject(i);
                OrderSection section = new OrderSection();
                section.setTitle(json.optString("title"));
                // briefs is set only when present, so a section without the key keeps it unset
                // rather than empty.
                if (json.has("briefs")) {
                    ArrayList<String> briefs = new ArrayList<String>();
                    JSONArray jarray2 = json.getJSONArray("briefs");
                    for (int k = 0; k < jarray2.length(); k++) {
                        briefs.add(jarray2.getString(k));
                    }
                    section.setBriefs(briefs);
                }
                order.addRelation(section);
            }
        }
        // These two strings are always assigned, and default to empty when their keys are absent.
        order.setEmail(jobj.optString("totalFee"));
        order.setNote(jobj.optString("clientDesc"));

        // Client actions are appended in array order through addSnsItem, and every element must be
        // an object for getJSONObject to succeed.
        if (jobj.has("clientAction")) {
            JSONArray jarray = jobj.getJSONArray("clientAction");
            for (int k = 0; k < jarray.length(); k++) {
                json = jarray.getJSONObject(k);
                OrderAction action = new OrderAction();
                action.setId(json.optInt("id"));
                action.setLabel(json.optString("label"));
                action.setUri(json.optString("uri"));
                order.addSnsItem(action);
            }
        }

        // The point value is copied into both source and cover of the same ShareCard.
        if (jobj.has("ZTInfo")) {
            json = jobj.optJSONObject("ZTInfo");
            ShareCard p = new ShareCard();
            p.setPriority(json.optInt("id"));
            p.setName(json.optString("name"));
            p.setSummary(json.optString("address"));
            p.setSource(json.optString("point"));
            p.setCover(json.optString("point"));
            p.setLink(json.optString("phone"));
            p.setTag(json.optString("guidance"));
            order.setReminder(p);
        }

        if (jobj.has("expressInfo")) {
            json = jobj.optJSONObject("expressInfo");
            ExpressInfo express = new ExpressInfo();
            express.setName(json.optString("expressName"));
            express.setNumber(json.optString("expressNo"));
            express.setUri(json.optString("uri"));
            order.setDetail(express);
        }

        // Coupons are set only for a non-empty couponInfo array, so an empty array leaves tags
        // unset.
        if (jobj.has("couponInfo")) {
            JSONArray jarray = jobj.optJSONArray("couponInfo");
            if (jarray != null && jarray.length() > 0) {
                ArrayList<Coupon> tags = new ArrayList<Coupon>();
                for (int k = 0; k < jarray.length(); k++) {
                    json = jarray.optJSONObject(k);
                    Coupon tag = new Coupon();
                    tag.setTitle(json.optString("couponName"));
                    tag.setFaceValue(json.optDouble("value"));
                    tags.add(tag);
                }
                order.setTags(tags);
            }
        }

        if (jobj.has("customerServiceInfo")) {
            json = jobj.optJSONObject("customerServiceInfo");
            NameValue nv = new NameValue();
            nv.setValue(json.optString("uri"));
            nv.setName(json.optString("title"));
            order.setExtra(nv);
        }

        // remark is always assigned, and is empty when absent.
        order.setRemark(jobj.optString("remark"));

        // Messages keep array order, and an isReply value of 1 marks a message as a reply.
        if (jobj.has("messageInfo")) {
            JSONArray jarray = jobj.optJSONArray("messageInfo");
            if (jarray != null && jarray.length() > 0) {
                ArrayList<OrderMessage> messages = new ArrayList<OrderMessage>();
                for (int i = 0; i < jarray.length(); i++) {
                    json = jarray.optJSONObject(i);
                    OrderMessage message = new OrderMessage();
                    message.setContent(json.optString("content"));
                    message.setReply(json.optInt("isReply") == 1);
                    message.setTimestamp(json.optInt("timestamp"));
                    messages.add(message);
                }
                order.setSourceList(messages);
            }
        }

        // The item is attached only when detail is a non-empty array, otherwise it is dropped
        // along with its price. For example, {"value":5,"detail":[]} sets nothing on the order.
        if (jobj.has("accessoryInfo")) {
            json = jobj.optJSONObject("accessoryInfo");
            ContentItem item = new ContentItem();
            item.setPrice(json.optDouble("value"));
            JSONArray jarray = json.optJSONArray("detail");
            if (jarray != null && jarray.length() > 0) {
                for (int i = 0; i < jarray.length(); i++) {
                    item.addTag(jarray.optString(i));
                }
                order.setOwner(item);
            }
        }

        // vasInfo follows the same rule as accessoryInfo, but the result goes to setAltContact.
        if (jobj.has("vasInfo")) {
            json = jobj.optJSONObject("vasInfo");
            ContentItem item = new ContentItem();
            item.setPrice(json.optDouble("value"));
            JSONArray jarray = json.optJSONArray("detail");
            if (jarray != null && jarray.length() > 0) {
                for (int i = 0; i < jarray.length(); i++) {
                    item.addTag(jarray.optString(i));
                }
                order.setAltContact(item);
            }
        }

        // Each privilege becomes its own ContentItem added through addMember, and a missing value
        // gives NaN for its price.
        if (jobj.has("privilegeInfo")) {
            JSONArray jarray = jobj.optJSONArray("privilegeInfo");
            for (int i = 0; i < jarray.length(); i++) {
                ContentItem item = new ContentItem();
                json = jarray.optJSONObject(i);
                item.setName(json.optString("privilegeName"));
                item.setPrice(json.optDouble("value"));
                order.addMember(item);
            }
        }

        // headerName fills both name and label. value defaults to 0, so a missing amount is stored
        // as 0.0 rather than NaN.
        if (jobj.has("invoiceInfo")) {
            json = jobj.optJSONObject("invoiceInfo");
            ContentItem item = new ContentItem();
            item.setName(json.optString("headerName"));
            item.setLabel(json.optString("headerName"));
            item.setImageUrl(json.optString("name"));
            item.setRemark(json.optString("phone"));
            item.setPrice(json.optDouble("value", 0));
            item.setDescription(json.optString("address"));
            order.setPrimaryContact(item);
        }

        if (jobj.has("shippingInfo")) {
            json = jobj.optJSONObject("shippingInfo");
            ShippingInfo delivery = new ShippingInfo();
            delivery.setTimeInfo(json.optString("timeInfo"));
            delivery.setTip(json.optString("tip"));
            delivery.setAmount(json.optDouble("value"));
            order.setGyInfo(delivery);
        }

        if (jobj.has("scoreInfo")) {
            json = jobj.optJSONObject("scoreInfo");
            ScoreInfo scoreInfo = new ScoreInfo();
            scoreInfo.setValue(json.optDouble("value"));
            scoreInfo.setScore(json.optInt("score"));
            order.setGuInfo(scoreInfo);
        }

        // The card's numeric value is stored through setLat and its code through setName.
        if (jobj.has("presentCardInfo")) {
            json = jobj.optJSONObject("presentCardInfo");
            Shop shop = new Shop();
            shop.setName(json.optString("code"));
            shop.setLat(json.optDouble("value"));
            shop.setAddress(json.optString("description"));
            order.setBirthdate(shop);
        }

        // The option list is always created, and stays empty when items is missing or not an
        // array, so setIcInfo never receives a null list.
        if (jobj.has("topMenu")) {
            json = jobj.optJSONObject("topMenu");
            OptionGroup prompt = new OptionGroup();
            prompt.setTitle(json.optString("title"));
            ArrayList<OptionItem> options = new ArrayList<OptionItem>();
            JSONArray jarray = json.optJSONArray("items");
            if (jarray != null) {
                for (int i = 0; i < jarray.length(); i++) {
                    OptionItem option = new OptionItem();
                    JSONObject jbj = jarray.optJSONObject(i);
                    option.setLabel(jbj.optString("label"));
                    option.setHint(jbj.optString("extra"));
                    // action is read as an int and stored as the option's value, with 0 when it is
                    // missing.
                    option.setValue(jbj.optInt("action"));
                    options.add(option);
                }
            }
            prompt.setOptions(options);
            order.setIcInfo(prompt);
        }

        // The has check leaves the score untouched when totalFeeValue is absent, instead of
        // storing optDouble's NaN.
        if (jobj.has("totalFeeValue")) {
            order.setScore(jobj.optDouble("totalFeeValue"));
        }
        order.setAge(jobj.optInt("orderTimestamp"));

        // Both helpers receive the srInfo object itself and pull their own nested key out of it.
        if (jobj.has("srInfo")) {
            json = jobj.optJSONObject("srInfo");
            if (json.has("sender")) {
                order.setSender(parseSender(json));
            }
            if (json.has("receiver")) {
                order.setReceiver(parseReceiver(json));
            }
        }
        return order;
    }

    /**
     * Builds an OrderParty from the sender object's userid, name, avatar and msg, each of which is
     * an empty string when missing.
     */
    private OrderParty parseSender(final JSONObject json) {
        JSONObject jobj = json.optJSONObject("sender");
        return new OrderParty(jobj.optString("userid"), jobj.optString("name"), jobj.optString("avatar"),
                        jobj.optString("msg"));
    }

    /**
     * Same layout as parseSender, but reads the receiver key. The result is the same OrderParty
     * type.
     */
    private OrderParty parseReceiver(final JSONObject json) {
        JSONObject jobj = json.optJSONObject("receiver");
        return new OrderParty(jobj.optString("userid"), jobj.optString("name"), jobj.optString("avatar"),
                        jobj.optString("msg"));
    }
}
