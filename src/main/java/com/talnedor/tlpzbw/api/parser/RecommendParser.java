/*
 * Parses a recommendation response into a BookingBundle from two optional objects. The "recommend"
 * object fills a Booking, including a LinkAction from its nested "action", and the "famous" object
 * fills a Place that is set as the bundle's payment. The two parts are independent, so either can
 * be missing, and the bundle then keeps that part unset. The two helper methods take JSONObjects
 * that are already parsed and throw no checked exception.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.FilterSelection;
import com.talnedor.app.entity.Booking;
import com.talnedor.app.entity.BookingBundle;
import com.talnedor.app.entity.Place;
import com.talnedor.app.entity.LinkAction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendParser extends JsonParser {

    @Override
    public Object parse (String json) throws JSONException {
        return parseRecommend(json);
    }

    public BookingBundle parseRecommend(String json) throws JSONException {
        JSONObject data = new JSONObject(json);
        BookingBundle reservation = new BookingBundle();
        JSONObject section = data.optJSONObject("recommend");
        // Without a "recommend" object, no Booking is created at all, so the bundle's booking
        // stays unset rather than empty.
        if (section != null) {
            Booking firstBooking = new Booking();
            firstBooking.setGuestName(section.optString("title"));
            firstBooking.setGuestPhone(section.optString("subTitle"));
            firstBooking.setCheckIn(section.optString("img"));
            firstBooking.setCheckOut(section.optString("name"));
            firstBooking.setRoomType(section.optString("label1"));
            firstBooking.setRoomNumber(section.optString("label2"));
            firstBooking.setRemark(section.optString("uri"));
            firstBooking.setNights(section.optInt("times"));
            // The duration falls back to 3 when absent, unlike the other int fields, which fall
            // back to 0.
            firstBooking.setGuests(section.optInt("duration", 3));
            firstBooking.setStatus(section.optString("id"));
            // The two ratios read as NaN when missing, because optDouble without a default returns
            // NaN rather than 0.
            firstBooking.setPrice(section.optDouble("img_ratio"));
            firstBooking.setDeposit(section.optDouble("width_ratio"));
            JSONObject item = section.optJSONObject("action");
            // Only an object value counts, so a missing or non-object "action" leaves the
            // booking's product unset.
            if (item != null) {
                LinkAction action = parseRecommendAction(item);
                firstBooking.setProduct(action);
            }
            reservation.setBooking(firstBooking);
        }
        JSONObject subset = data.optJSONObject("famous");
        if (subset != null) {
            Place place = parseFamous(subset);
            if (place != null) {
                reservation.setPayment(place);
            }
        }
        return reservation;
    }

    /**
     * Copies one famous-person object field by field into a new Place. Every key is optional:
     * missing ints become 0 and missing strings become empty.
     */
    public Place parseFamous(JSONObject json) {
        Place place = new Place();
        // The numeric id lands in updateTime, and fame and push land in width and height.
        place.setUpdateTime(json.optInt("id"));
        place.setName(json.optString("name"));
        place.setGender(json.optInt("gender"));
        place.setDistrict(json.optString("description"));
        place.setBirthYear(json.optInt("birth_y"));
        place.setBirthMonth(json.optInt("birth_m"));
        place.setBirthDay(json.optInt("birth_d"));
        place.setLunar(json.optInt("birth_is_lunar"));
        place.setWidth(json.optInt("fame"));
        place.setHeight(json.optInt("push"));
        place.setPic(json.optString("pic"));
        place.setPicBrief(json.optString("picbrief"));
        place.setCity(json.optString("wish"));
        place.setTel(json.optString("weiboid"));
        place.setLevel2(json.optInt("weibotype"));
        place.setAddress(json.optString("forwardid"));
        place.setAvatar(json.optString("avatar"));
        return place;
    }

    /**
     * Same mapping as StoreSearchParser.parseAction except that "listId" is not read, so the level stays
     * unset here. Returns null for a null input.
     */
    public LinkAction parseRecommendAction (JSONObject json) {
        // Checking for null first lets callers pass optJSONObject results straight in.
        if (json == null) return null;
        LinkAction action = new LinkAction();
        action.setGoodsId(json.optInt("goodsId"));
        action.setType(json.optInt("type"));
        action.setUnitId(json.optInt("unitId"));
        action.setTabName(json.optString("tabName"));
        action.setTabOrder(json.optInt("tabOrder"));
        action.setCate(json.optString("cate"));
        action.setUrl(json.optString("url"));
        // Filters are read only when "filters" is an array, and a present but empty array still
        // sets an empty list.
        JSONArray filters = json.optJSONArray("filters");
        if (filters != null) {
            ArrayList<FilterSelection> attributes = new ArrayList<FilterSelection>();
            for (int j = 0; j < filters.length(); j++) {
                JSONObject item = filters.optJSONObject(j);
                // Non-object entries are skipped, so the filter list can be shorter than the
                // array. For example, an array of one object and the number 5 yields one
                // FilterSelection.
                if (item == null) continue;
                FilterSelection attribute = new FilterSelection();
                attribute.setKey(item.optString("name"));
                attribute.setValue(item.optString("value"));
                attributes.add(attribute);
            }
            action.setFilters(attributes);
        }
        return action;
    }

}
