/*
 * Builds a PlantingDetail from a JSON object: two top-level counts are read directly, then three
 * optional nested objects (garden, experience and actions) are each mapped onto their own entity.
 * A nested object is built only when its key holds a JSON object, so a missing key leaves that
 * part of the result unset.
 */
package com.talnedor.api;

import org.json.JSONException;
import org.json.JSONObject;

import com.talnedor.tlpzbw.api.parser.JsonParser;
import com.talnedor.app.entity.ExperienceStatus;
import com.talnedor.app.entity.Coupon;
import com.talnedor.app.entity.PlantingDetail;
import com.talnedor.app.entity.Garden;

class GardenParser extends JsonParser {

    @Override
    public Object parse(String aJson) throws JSONException {
        // Delegates to parseGarden so the general parse entry returns a PlantingDetail.
        return parseGarden(aJson);
    }

    public PlantingDetail parseGarden(String aJson) throws JSONException {
        PlantingDetail order = new PlantingDetail();
        JSONObject jRoot = new JSONObject(aJson);
        // Counts default to 0 when missing or not numeric, as optInt does.
        order.setCloverCount(jRoot.optInt("cloverCnt"));
        order.setRemainDays(jRoot.optInt("remainDay"));
        // optJSONObject returns null for a missing or non-object value, which skips the whole
        // garden block.
        JSONObject jBase = jRoot.optJSONObject("garden");
        if (jBase != null) {
            Garden aBase = new Garden();
            aBase.setEnergy(jBase.optInt("energy"));
            aBase.setName(jBase.optString("name"));
            aBase.setGardenImg(jBase.optString("gardenImg"));
            aBase.setDescription(jBase.optString("description"));
            order.setGarden(aBase);
        }
        // The experience object supplies a status code, a status image and its msg text as the
        // message.
        JSONObject jAddress = jRoot.optJSONObject("experience");
        if (jAddress != null) {
            ExperienceStatus aAddress = new ExperienceStatus();
            aAddress.setStatus(jAddress.optInt("status"));
            aAddress.setStatusImg(jAddress.optString("statusImg"));
            aAddress.setMessage(jAddress.optString("msg"));
            order.setExperience(aAddress);
        }
        // The actions object becomes a Coupon: name to action name, value to amount, plus
        // actionExperience and actionImg; for example {"name":"w","value":2} gives action name w
        // and amount 2.
        JSONObject jTotal = jRoot.optJSONObject("actions");
        if (jTotal != null) {
            Coupon aCoupon = new Coupon();
            aCoupon.setActionName(jTotal.optString("name"));
            aCoupon.setAmount(jTotal.optInt("value"));
            aCoupon.setActionExperience(jTotal.optInt("actionExperience"));
            aCoupon.setActionImg(jTotal.optString("actionImg"));           
            order.setAction(aCoupon);
        }
        return order;
    }

}
