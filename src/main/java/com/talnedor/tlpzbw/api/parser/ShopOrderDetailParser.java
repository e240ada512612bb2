/*
 * Builds a GoodsDetail for a product's order page from one JSON response. parseGoodsDetail copies
 * top-level price, score and shipping fields, then handles optional blocks. These are delivery
 * options under "pdType" (each read by the static parsePdType), a pickup store card, one accessory
 * set chosen by product kind, and a coupon bundle. parse delegates to parseGoodsDetail. No state
 * is kept between calls.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.GoodsDetail;
import com.talnedor.api.EntryBundle;
import com.talnedor.app.entity.AccessoryPrice;
import com.talnedor.app.entity.CakeOrder;
import com.talnedor.app.entity.DeliveryItem;
import com.talnedor.app.entity.DeliveryOption;
import com.talnedor.app.entity.Coupon;
import com.talnedor.app.entity.ShareCard;
import com.talnedor.app.entity.Variant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopOrderDetailParser extends JsonParser {

    @Override
    public Object parse(String response) throws JSONException {
        return parseGoodsDetail(response);
    }

    /**
     * Builds a DeliveryOption from one delivery object, and callers set its type afterwards. json
     * must be non-null, because the first optString call would otherwise throw
     * NullPointerException.
     */
    public static DeliveryOption parsePdType(JSONObject json) throws JSONException {
        DeliveryOption delivery = new DeliveryOption();
        delivery.setLabel(json.optString("label"));
        delivery.setTip(json.optString("tip"));

        // If "items" exists but is not an array, optJSONArray returns null and the loop throws
        // NullPointerException. Each element must be an object, or getJSONObject throws
        // JSONException.
        if (json.has("items")) {
            JSONArray delivers = json.optJSONArray("items");
            for (int j = 0; j < delivers.length(); j++) {
                JSONObject deliver = delivers.getJSONObject(j);
                DeliveryItem deliverItem = new DeliveryItem();
                deliverItem.setValue(deliver.optInt("value"));
                deliverItem.setLabel(deliver.optString("label"));
                deliverItem.setEnableCoupon(deliver.optInt("enableCoupon"));
                deliverItem.setEnableDiscount(deliver.optInt("enableDiscount"));
                deliverItem.setOlPayDiscountMethod(deliver.optInt("olPayDiscountMethod"));
                deliverItem.setOlPayDiscountAmount(deliver.optString("olPayDiscountAmount"));
                // Only disableDatePrice becomes a boolean, and only for the value 1. The other
                // flags, such as enableCoupon, are stored as raw ints.
                deliverItem.setDisableDatePrice(deliver.optInt("disableDatePrice") == 1);
                deliverItem.setEnableScore(deliver.optInt("enableScore"));
                delivery.addItem(deliverItem);
            }
        }

        return delivery;
    }


    /**
     * Each block whose key is missing leaves its GoodsDetail field unset, so callers may see unset
     * delivery, pickup, accessory or coupon fields.
     */
    public GoodsDetail parseGoodsDetail(String response) throws JSONException {
        GoodsDetail goodsDetail = new GoodsDetail();
        JSONObject jSONObject = new JSONObject(response);
        // Only the value 1 enables complete info. A missing key or any other number disables it.
        goodsDetail.setCompleteInfoEnabled(jSONObject.optInt("enableCompleteInfo") == 1);
        goodsDetail.setReferrer(jSONObject.optString("r"));
        goodsDetail.setGoodsId(jSONObject.optInt("goodsId"));
        goodsDetail.setRootCate(jSONObject.optString("rootCate", ""));
        // optDouble returns NaN, not 0, when "price" or "oriPrice" is missing or not numeric.
        goodsDetail.setPrice(jSONObject.optDouble("price"));
        goodsDetail.setOriginalPrice(jSONObject.optDouble("oriPrice"));
        goodsDetail.setNotice(jSONObject.optString("notice"));

        goodsDetail.setUserScore(jSONObject.optInt("userScore"));
        goodsDetail.setScoreThreshold(jSONObject.optInt("scoreThreshold"));
        goodsDetail.setFeeThreshold(jSONObject.optInt("feeThreshold"));
        goodsDetail.setPic(jSONObject.optString("pic"));
        goodsDetail.setPresale(jSONObject.optInt("isPresale") == 1);

        goodsDetail.setShippingFare(jSONObject.optInt("shippingFare"));
        goodsDetail.setDescUrl(jSONObject.optString("descUrl"));
        goodsDetail.setShippingTip(jSONObject.optString("shippingTips"));

        // As with price, a missing "userScoreRatio" yields NaN.
        goodsDetail.setScoreRatio(jSONObject.optDouble("userScoreRatio"));
        // The test is inverted: the goods are enabled when "tempFlag" is 0 or missing, and any
        // other value, for example 1, disables them.
        goodsDetail.setEnabled(jSONObject.optInt("tempFlag", 0) == 0);
        if (jSONObject.has("pdType")) {
            // getJSONObject throws JSONException if "pdType" is present but not an object.
            JSONObject pdType = jSONObject.getJSONObject("pdType");
            goodsDetail.setNonLocal(pdType.optInt("nonLocal"));
            goodsDetail.setDeliveryTip(pdType.optString("tip"));
            if (pdType.has("ZT")) {
                // If "ZT" is present but not an object, optJSONObject returns null and parsePdType
                // throws NullPointerException.
                DeliveryOption delivery = parsePdType(pdType.optJSONObject("ZT"));
                // "ZT" maps to type 1 and the pickup slot, "SH" to type 0 and the home delivery
                // slot. Either may be absent, which leaves that slot unset.
                delivery.setType(1);
                goodsDetail.setPickupOption(delivery);
            }
            if (pdType.has("SH")) {
                DeliveryOption delivery = parsePdType(pdType.optJSONObject("SH"));
                delivery.setType(0);
                goodsDetail.setHomeDeliveryOption(delivery);
            }
        }

        if (jSONObject.has("ZTInfo")) {
            // A non-object "ZTInfo" yields null here, and the reads below then throw. The store's
            // "id" goes into priority and "tip" into cover.
            JSONObject card = jSONObject.optJSONObject("ZTInfo");
            ShareCard pickupInfo = new ShareCard();
            pickupInfo.setPriority(card.optInt("id"));
            pickupInfo.setName(card.optString("name"));
            pickupInfo.setSummary(card.optString("address"));
            pickupInfo.setCover(card.optString("tip"));
            goodsDetail.setPickupStore(pickupInfo);
        }

        // At most one accessory branch runs, checked in the order cake, flower, gift. For example,
        // a response with both "cakeAccessories" and "giftAccessories" gets only the cake set.
        if (jSONObject.has("cakeAccessories")) {
            CakeOrder cakeOrder = new CakeOrder();
            // The greeting is a fixed label. Quantity is 1 here, 2 in the flower branch and 3 in
            // the gift branch, so it tells the three branches apart.
            cakeOrder.setGreeting("餐具/蜡烛/定制语");
            cakeOrder.setQuantity(1);
            JSONObject cakeAccessoriesInfo = jSONObject.optJSONObject("cakeAccessories");
            cakeOrder.setRemark(cakeAccessoriesInfo.optString("tip"));
            if (cakeAccessoriesInfo.has("dishware")) {
                AccessoryPrice budget1 = new AccessoryPrice();
                JSONObject dishware = cakeAccessoriesInfo.optJSONObject("dishware");
                budget1.setFreeCount(dishware.optInt("freeCnt"));
                // freeCnt defaults to 0, but getDouble throws JSONException when unitPrice is
                // missing or not numeric, which aborts the whole parse.
                budget1.setUnitPrice(dishware.getDouble("unitPrice"));
                cakeOrder.setCutlery(budget1);
            }
            if (cakeAccessoriesInfo.has("candle")) {
                AccessoryPrice budget1 = new AccessoryPrice();
                JSONObject dishware = cakeAccessoriesInfo.optJSONObject("candle");
                budget1.setFreeCount(dishware.optInt("freeCnt"));
                budget1.setUnitPrice(dishware.getDouble("unitPrice"));
                cakeOrder.setCandles(budget1);
            }
            if (cakeAccessoriesInfo.has("chocolateBrand")) {
                Variant variant = new Variant();
                JSONObject chocolateBrand = cakeAccessoriesInfo.optJSONObject("chocolateBrand");
                variant.setFreeCount(chocolateBrand.optInt("freeCnt"));
                variant.setUnitPrice(chocolateBrand.getDouble("unitPrice"));
                // maxWords is required through getInt and is stored as the variant id.
                variant.setVariantId(chocolateBrand.getInt("maxWords"));
                cakeOrder.setInscription(variant);
            }
            if (cakeAccessoriesInfo.has("card")) {
                Variant variant = new Variant();
                JSONObject card = cakeAccessoriesInfo.optJSONObject("card");
                variant.setFreeCount(card.optInt("freeCnt"));
                variant.setUnitPrice(card.getDouble("unitPrice"));
                variant.setVariantId(card.getInt("maxWords"));
                cakeOrder.setCustomText(variant);
            }
            goodsDetail.setAccessories(cakeOrder);
        } else if (jSONObject.has("flowerAccessories")) {
            CakeOrder cakeOrder = new CakeOrder();
            cakeOrder.setGreeting("贺卡");
            cakeOrder.setQuantity(2);
            JSONObject cakeAccessoriesInfo = jSONObject.optJSONObject("flowerAccessories");
            cakeOrder.setRemark(cakeAccessoriesInfo.optString("tip"));
            if (cakeAccessoriesInfo.has("card")) {
                JSONObject card = cakeAccessoriesInfo.optJSONObject("card");
                Variant variant = new Variant();
                variant.setFreeCount(card.optInt("freeCnt"));
                variant.setUnitPrice(card.getDouble("unitPrice"));
                variant.setVariantId(card.getInt("maxWords"));
                cakeOrder.setCustomText(variant);
            }
            goodsDetail.setAccessories(cakeOrder);
        } else if (jSONObject.has("giftAccessories")) {
            CakeOrder cakeOrder = new CakeOrder();
            cakeOrder.setGreeting("贺卡");
            cakeOrder.setQuantity(3);
            JSONObject cakeAccessoriesInfo = jSONObject.optJSONObject("giftAccessories");
            cakeOrder.setRemark(cakeAccessoriesInfo.optString("tip"));
            if (cakeAccessoriesInfo.has("card")) {
                JSONObject card = cakeAccessoriesInfo.optJSONObject("card");
                Variant variant = new Variant();
                variant.setFreeCount(card.optInt("freeCnt"));
                variant.setUnitPrice(card.getDouble("unitPrice"));
                variant.setVariantId(card.getInt("maxWords"));
                cakeOrder.setCustomText(variant);
            }
            goodsDetail.setAccessories(cakeOrder);
        }


        if (jSONObject.has("coupons")) {
            // This throws if "coupons" is not an object, and the next block throws if its "items"
            // is not an array or holds a non-object.
            JSONObject coupons = jSONObject.getJSONObject("coupons");

            EntryBundle couponSet = new EntryBundle();
            couponSet.setTitle(coupons.optString("tip"));
            if (coupons.has("items")) {
                JSONArray benefits = coupons.getJSONArray("items");
                for (int j = 0; j < benefits.length(); j++) {
                    JSONObject benefit = benefits.getJSONObject(j);
                    Coupon bonus = new Coupon();


                    bonus.setCouponId(benefit.optInt("id"));
                    bonus.setTitle(benefit.optString("name"));
                    bonus.setFaceValue(benefit.optDouble("value"));
                    bonus.setValidFrom(benefit.optString("createOn"));
                    bonus.setExpiry(benefit.optInt("expire"));
                    bonus.setValidUntil(benefit.optString("expireOn"));
                    bonus.setSize(benefit.optString("scope"));
                    bonus.setMaterial(benefit.optString("uri"));
                    // Only the value 1 sets disabled, and likewise exclusiveOnly below. useStatus
                    // is kept as a raw int.
                    bonus.setDisabled((benefit.optInt("disable") == 1));
                    bonus.setUsageStatus(benefit.optInt("useStatus"));
                    // minCharge defaults explicitly to 0.0, while "value" above falls back to NaN
                    // when missing.
                    bonus.setMinSpend(benefit.optDouble("minCharge", 0.0));
                    bonus.setExclusiveOnly((benefit.optInt("exclusive") == 1));
                    couponSet.addEntry(bonus);
                }

            }
            // The bundle is stored even without "items", and then it carries only its title.
            goodsDetail.setCoupons(couponSet);
        }

        return goodsDetail;
    }


}
