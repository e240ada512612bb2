/*
 * Parses the goods-detail response used when placing an order into a GoodsDetail, covering prices,
 * flags, pickup and home-delivery options, shipping dates and time slots, accessory add-ons,
 * coupons, consignee and contact. parseGoodsDetail builds the whole object. It calls
 * parseDeliveryOption for each delivery mode and parseShipping for the shipping block.
 * applyPriceDetail later updates prices, privilege and shipping on an existing GoodsDetail from a
 * separate JSON string. Because it reuses parseShipping, the date and time maps can be written to
 * a second time.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import com.talnedor.api.GoodsDetail;
import com.talnedor.api.EntryBundle;
import com.talnedor.app.entity.AccessoryPrice;
import com.talnedor.app.entity.CakeOrder;
import com.talnedor.app.entity.BuyerContact;
import com.talnedor.app.entity.DeliveryItem;
import com.talnedor.app.entity.DeliveryOption;
import com.talnedor.app.entity.Event;
import com.talnedor.app.entity.Coupon;
import com.talnedor.app.entity.ShareCard;
import com.talnedor.app.entity.Tier;
import com.talnedor.app.entity.Variant;
import com.talnedor.app.utils.StringUtils;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns one goods detail JSON object into a GoodsDetail. Missing keys fall back to the org.json
 * defaults (0, 0.0 or empty string). Integer flags count as true only when the value is exactly 1.
 */
public class WeixinOrderDetailParser extends JsonParser {
	public WeixinOrderDetailParser() {
	}

	@Override
	public Object parse(String content) throws JSONException {
		return parseGoodsDetail(content);
	}

	/**
	 * Static and stateless: it turns one delivery-mode object into a DeliveryOption and leaves the
	 * delivery type for the caller to set. Items are added in array order. Only supportShanSong
	 * and disableDatePrice become booleans. The other item flags, such as enableCoupon, stay raw
	 * ints, so a value of 2 is kept as 2.
	 */
	public static DeliveryOption parseDeliveryOption(JSONObject author) {
		DeliveryOption option = new DeliveryOption();
		option.setLabel(author.optString("label"));
		option.setTip(author.optString("tip"));
		option.setSupportShanSong(author.optInt("supportShanSong") == 1);
		option.setOrderType(author.optInt("orderType"));
		if (author.has("items")) {
			JSONArray articlesArray = author.optJSONArray("items");

			for (int i = 0; i < articlesArray.length(); i++) {
				JSONObject articleObject = articlesArray.optJSONObject(i);

				DeliveryItem item = new DeliveryItem();
				item.setValue(articleObject.optInt("value"));
				item.setLabel(articleObject.optString("label"));
				item.setEnableCoupon(articleObject.optInt("enableCoupon"));
				item.setEnableDiscount(articleObject.optInt("enableDiscount"));
				item.setOlPayDiscountMethod(articleObject.optInt("olPayDiscountMethod"));
				item.setOlPayDiscountAmount(articleObject.optString("olPayDiscountAmount"));
				item.setDisableDatePrice(articleObject.optInt("disableDatePrice") == 1);
				item.setEnableScore(articleObject.optInt("enableScore"));

				option.addItem(item);
			}
		}

		return option;
	}

	/**
	 * A malformed jsonData throws a JSONException from the constructor. Every nested block is
	 * applied only when its key is present, so absent sections leave the GoodsDetail defaults in
	 * place.
	 */
	public GoodsDetail parseGoodsDetail(String jsonData) throws JSONException {
		GoodsDetail ret = new GoodsDetail();

		JSONObject root = new JSONObject(jsonData);
		ret.setCompleteInfoEnabled(root.optInt("enableCompleteInfo", 0) == 1);
		ret.setReferrer(root.optString("r"));
		ret.setGoodsId(root.optInt("goodsId"));
		ret.setRootCate(root.optString("rootCate", ""));
		// The three prices default to 0.0, and applyPriceDetail may overwrite them later.
		ret.setPrice(root.optDouble("price", 0));
		ret.setOriginalPrice(root.optDouble("oriPrice", 0));
		ret.setSkuPrice(root.optDouble("skuPrice", 0));
		ret.setOrderType(root.optInt("orderType"));
		ret.setNotice(root.optString("notice"));
		ret.setProductName(root.optString("productName"));
		// Guarded by has() so a missing key keeps GoodsDetail's own default instead of forcing
		// false. The same applies to the score ratio, contact and consignee flags below.
		if (root.has("showCoupon")) {
			ret.setShowCoupon(root.optInt("showCoupon") == 1);
		}
		ret.setUserScore(root.optInt("userScoreTotal"));
		if (root.has("userScoreRatio")) {
			ret.setScoreRatio(root.optDouble("userScoreRatio", 0));
		}
		ret.setFeeThreshold(root.optInt("feeThreshold"));
		ret.setScoreThreshold(root.optInt("scoreThreshold"));
		ret.setPic(root.optString("pic"));
		ret.setPresale(root.optInt("isPresale") == 1);
		if (root.has("showContact")) {
			ret.setShowContact(root.optInt("showContact") == 1);
		}

		if (root.has("showConsignee")) {
			ret.setShowConsignee(root.optInt("showConsignee") == 1);
		}
		// nonLocal and the delivery tip are read only inside pdType. Without pdType, neither
		// delivery option is set.
		if (root.has("pdType")) {
			JSONObject data = root.optJSONObject("pdType");
			ret.setNonLocal(data.optInt("nonLocal"));
			ret.setDeliveryTip(data.optString("tip"));
			// "ZT" is self pickup, "SH" is home delivery
			if (data.has("ZT")) {
				DeliveryOption option = parseDeliveryOption(data
						.optJSONObject("ZT"));
				// parseDeliveryOption never sets a type, so this call after it is what marks
				// pickup as 1 and home delivery as 0.
				option.setDeliveryType(1);
				ret.setPickupOption(option);
			}
			if (data.has("SH")) {
				DeliveryOption option = parseDeliveryOption(data
						.optJSONObject("SH"));
				option.setDeliveryType(0);
				ret.setHomeDeliveryOption(option);
			}
		}

		// The pickup store is kept in a ShareCard with id, name, address and tip.
		if (root.has("ZTInfo")) {
			JSONObject data = root.optJSONObject("ZTInfo");

			ShareCard info = new ShareCard();
			info.setId(data.optInt("id"));
			info.setName(data.optString("name"));
			info.setAddress(data.optString("address"));
			info.setTip(data.optString("tip"));
			ret.setPickupStore(info);
		}

		if (root.has("shipping")) {
			parseShipping(ret, root.optJSONObject("shipping"));
		}

		// Only one accessory kind is kept. The else-if chain checks cake, then flower, then gift,
		// so a response with both cakeAccessories and flowerAccessories yields the cake set with
		// type 1. Types 1, 2 and 3 tell which branch built the CakeOrder.
		if (root.has("cakeAccessories")) {
			CakeOrder item = new CakeOrder();
			// The title is a fixed display string rather than a value from the JSON.
			item.setTitle("餐具/蜡烛/定制语");
			item.setType(1);
			JSONObject data = root.optJSONObject("cakeAccessories");
			item.setNote(data.optString("note"));
			item.setTip(data.optString("tip"));
			// Dishware and candle use AccessoryPrice, which holds only a free count and a unit
			// price, each defaulting to 0.
			if (data.has("dishware")) {
				AccessoryPrice groupItem = new AccessoryPrice();
				JSONObject groupData = data.optJSONObject("dishware");
				groupItem.setFreeCount(groupData.optInt("freeCnt"));
				groupItem.setUnitPrice(groupData.optDouble("unitPrice", 0));
				item.setDishware(groupItem);
			}
			if (data.has("candle")) {
				AccessoryPrice groupItem = new AccessoryPrice();
				JSONObject groupData = data.optJSONObject("candle");
				groupItem.setFreeCount(groupData.optInt("freeCnt"));
				groupItem.setUnitPrice(groupData.optDouble("unitPrice", 0));
				item.setCandle(groupItem);
			}
			// Chocolate text and card also carry maxWords and a tip, which the dishware and candle
			// prices do not.
			if (data.has("chocolateBrand")) {
				Variant groupItem = new Variant();
				JSONObject groupData = data.optJSONObject("chocolateBrand");
				groupItem.setFreeCount(groupData.optInt("freeCnt"));
				groupItem.setUnitPrice(groupData.optDouble("unitPrice", 0));
				groupItem.setMaxWords(groupData.optInt("maxWords"));
				groupItem.setTip(groupData.optString("tip"));
				item.setChocolateBrand(groupItem);
			}
			if (data.has("card")) {
				Variant groupItem = new Variant();
				JSONObject groupData = data.optJSONObject("card");
				groupItem.setFreeCount(groupData.optInt("freeCnt"));
				groupItem.setUnitPrice(groupData.optDouble("unitPrice", 0));
				groupItem.setMaxWords(groupData.optInt("maxWords"));
				groupItem.setTip(groupData.optString("tip"));
				item.setCard(groupItem);
			}
			// The digital candle uses Tier, which carries a tip but no word limit.
			if (data.has("digitalCandle")) {
				Tier tier = new Tier();
				JSONObject tierData = data.optJSONObject("digitalCandle");
				tier.setFreeCount(tierData.optInt("freeCnt"));
				tier.setUnitPrice(tierData.optDouble("unitPrice", 0));
				tier.setTip(tierData.optString("tip"));
				item.setDigitalCandle(tier);
			}

			ret.setAccessories(item);
		} else if (root.has("flowerAccessories")) {
			JSONObject data;
			Variant groupItem;
			CakeOrder item = new CakeOrder();
			item.setTitle("贺卡");
			item.setType(2);
			data = root.optJSONObject("flowerAccessories");

			item.setTip(data.optString("tip"));
			if (data.has("card")) {
				JSONObject groupData = data.optJSONObject("card");
				groupItem = new Variant();
				groupItem.setFreeCount(groupData.optInt("freeCnt"));
				groupItem.setUnitPrice(groupData.optDouble("unitPrice", 0));
				groupItem.setMaxWords(groupData.optInt("maxWords"));
				item.setCard(groupItem);
			}
			ret.setAccessories(item);
		} else if (root.has("giftAccessories")) {
			JSONObject data;
			Variant groupItem;
			CakeOrder item = new CakeOrder();
			item.setTitle("贺卡");
			item.setType(3);
			data = root.optJSONObject("giftAccessories");

			item.setTip(data.optString("tip"));
			if (data.has("card")) {
				JSONObject groupData = data.optJSONObject("card");
				groupItem = new Variant();
				groupItem.setFreeCount(groupData.optInt("freeCnt"));
				groupItem.setUnitPrice(groupData.optDouble("unitPrice", 0));
				groupItem.setMaxWords(groupData.optInt("maxWords"));
				item.setCard(groupItem);
			}
			ret.setAccessories(item);
		}
		// The coupon block's "tip" becomes the bundle title. Coupons are added in array order.
		// disable and exclusive become booleans, while useStatus and expire stay ints.
		if (root.has("coupons")) {
			JSONObject data = root.optJSONObject("coupons");
			EntryBundle group = new EntryBundle();
			group.setTitle(data.optString("tip"));

			if (data.has("items")) {
				Coupon entry;
				JSONArray entriesData = data.optJSONArray("items");
				for (int i = 0; i < entriesData.length(); i++) {
					JSONObject entryData = entriesData.optJSONObject(i);

					entry = new Coupon();
					entry.setId(entryData.optInt("id"));
					entry.setName(entryData.optString("name"));
					entry.setValue(entryData.optDouble("value", 0));
					entry.setCreateOn(entryData.optString("createOn"));
					entry.setExpire(entryData.optInt("expire"));
					entry.setExpireOn(entryData.optString("expireOn"));
					entry.setScope(entryData.optString("scope"));
					entry.setUri(entryData.optString("uri"));
					entry.setDisable(entryData.optInt("disable") == 1);
					entry.setUseStatus(entryData.optInt("useStatus"));
					entry.setMinCharge(entryData.optDouble("minCharge", 0));
					entry.setExclusive(entryData.optInt("exclusive") == 1);
					group.addEntry(entry);
				}
			}
			ret.setCoupons(group);
		}
		// Kept as an int, unlike the flags above that are compared with 1.
		ret.setEnableInvoice(root.optInt("enableInvoice", 0));
		if (root.has("consignee")) {
			JSONObject data = root.optJSONObject("consignee");
			// The consignee address is held in an Event. Its shipping fare and shansong fee
			// default to 0.0.
			Event item = new Event();
			item.setProvince(data.optString("province"));
			item.setCity(data.optString("city"));
			item.setCityId(data.optInt("cityId"));
			item.setId(data.optInt("id"));
			item.setCounty(data.optString("county"));
			item.setCountyId(data.optInt("countyId"));
			item.setAddress(data.optString("address"));
			item.setName(data.optString("name"));
			item.setPhone(data.optString("phone"));
			item.setShippingFare(data.optDouble("shippingFare", 0));
			item.setTip(data.optString("tip"));
			item.setSecondPhone(data.optString("secondPhone"));
			item.setSupportShanSong(data.optInt("supportShanSong") == 1);
			item.setStoreId(data.optInt("storeId"));
			item.setOrderType(data.optInt("orderType"));
			item.setShansongFee(data.optDouble("shansongFee", 0));
			ret.setConsignee(item);
		}
		ret.setConsigneeTip(root.optString("consigneeTip", ""));
		if (root.has("contact")) {
			JSONObject data = root.optJSONObject("contact");
			BuyerContact item = new BuyerContact();
			item.setName(data.optString("name"));
			item.setPhone(data.optString("phone"));
			item.setTip(data.optString("tip"));
			item.setId(data.optInt("id"));
			ret.setContact(item);
		}
		ret.setRemarkPlaceholder(root.optString("remarkPlaceholder"));
		return ret;
	}

	/**
	 * Does nothing when either argument is null. It also runs from applyPriceDetail on an already
	 * filled GoodsDetail, so it writes into the same maps again.
	 */
	private void parseShipping(GoodsDetail ret, JSONObject root) {
		if (ret == null || root == null) {
			return;
		}

		ret.setShippingTip(root.optString("tip"));
		ret.setShippingTitle(root.optString("title"));
		ret.setPickupTip(root.optString("ztTip"));
		ret.setPickupTitle(root.optString("ztTitle"));

		// Top-level shipping times map each label to its value. A missing "time" array adds
		// nothing.
		JSONArray timeArray = root.optJSONArray("time");
		if (timeArray != null) {
			for (int i = 0; i < timeArray.length(); i++) {
				JSONObject item = timeArray.optJSONObject(i);
				ret.putShippingTime(item.optString("label"), item.optInt("value"));
			}
		}
		// Each date is registered under its label for its value and price. The date description
		// uses labelDes when it is not empty.
		JSONArray dateArray = root.optJSONArray("date");
		// The null check sits in the loop condition, so an absent "date" array just skips the
		// loop.
		for (int i = 0; dateArray != null && i < dateArray.length(); i++) {
			JSONObject item = dateArray.optJSONObject(i);
			String label = item.optString("label");
			String labelDes = item.optString("labelDes");
			int value = item.optInt("value");
			double price = item.optDouble("price", 0);
			// Example: for label "A", labelDes "B", value 3 and price 10, this gives
			// putDate("A",3), putDateDesc("B",3), and a price of 10.0 under both "A" and "B". With
			// labelDes empty, the description and price go under "A" only.
			ret.putDate(label, value);
			// prefer the descriptive label when present
			ret.putDateDesc(StringUtils.isNotEmpty(labelDes) ? labelDes
					: label, value);
			ret.putDatePrice(label, price);
			// The equals check skips a second price write when labelDes matches label.
			if (StringUtils.isNotEmpty(labelDes) && !labelDes.equals(label)) {
				ret.putDatePrice(labelDes, price);
			}

			// per-date time slots, keyed by both labels
			if (item.has("time")) {
				// LinkedHashMap keeps slots in JSON array order. A repeated slot label keeps the
				// later value.
				LinkedHashMap<String, Integer> map = new LinkedHashMap<String, Integer>();
				JSONArray array = item.optJSONArray("time");
				int length = array.length();
				for (int j = 0; j < length; j++) {
					JSONObject obj = array.optJSONObject(j);
					String timeLabel = obj.optString("label");
					int timeValue = obj.optInt("value");
					map.put(timeLabel, timeValue);
				}
				// Dates with no slots store nothing. The same map instance is shared under both
				// labels when labelDes is not empty.
				if (map.size() > 0) {
					ret.putDateTimes(label, map);
					if (StringUtils.isNotEmpty(labelDes)) {
						ret.putDateTimes(labelDes, map);
					}
				}
			}
		}
	}

	/**
	 * Does nothing for a null ret or an empty detail. Otherwise it overwrites the three prices
	 * (0.0 when absent), sets privileged only when hasPrivilege is 1, and re-parses shipping when
	 * present. Any exception is swallowed: malformed JSON changes nothing, and a failure partway
	 * through keeps the writes already made.
	 */
	public void applyPriceDetail(GoodsDetail ret, String detail) {
		if (ret != null && !StringUtils.isEmpty(detail)) {
			try {
				JSONObject json = new JSONObject(detail);
				ret.setOriginalPrice(json.optDouble("oriPrice", 0));
				ret.setSkuPrice(json.optDouble("skuPrice", 0));
				ret.setPrice(json.optDouble("price", 0));
				ret.setPrivileged(json.optInt("hasPrivilege", 0) == 1);
				if (json.has("shipping")) {
					parseShipping(ret, json.optJSONObject("shipping"));
				}
			} catch (Exception e) {
			}
		}
	}
}
