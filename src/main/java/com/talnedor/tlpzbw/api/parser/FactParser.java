/*
 * Copies the fields of a response's "fact" object onto a Person and builds a Birthday repeat rule
 * from five of those values. When "fact" is missing or not an object, the Person comes back with
 * nothing set. Missing text keys default to "" through optString, and missing numeric keys to 0
 * through optInt.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.Birthday;

import org.json.JSONObject;

public class FactParser extends JsonParser {

    @Override
    public Object parse(String response) throws JSONException {
        return parseFact(response);
    }

    public Person parseFact(String response) throws JSONException {
        Person wrapper = new Person();
        JSONObject serverResponse = new JSONObject(response);
        JSONObject factObj = serverResponse.optJSONObject("fact");
        if (factObj != null) {
            wrapper.setRemark(factObj.optString("uuid"));
            wrapper.setName(factObj.optString("profileUuid"));
            wrapper.setCalendarType(factObj.optInt("profileGender"));
            wrapper.setAlias(factObj.optString("profileAvatar"));
            wrapper.setTitle(factObj.optString("profileName"));
            wrapper.setPhoto(factObj.optString("cate"));
            wrapper.setLocation(factObj.optString("label"));
            wrapper.setUrl(factObj.optString("logo"));
            // fact_y, fact_m, fact_d, fact_t and fact_l are stored in remindDays, color, lunar,
            // leapMonth and importance. The Birthday below reads them back through those getters,
            // so these setters must run first.
            wrapper.setRemindDays(factObj.optInt("fact_y"));
            wrapper.setColor(factObj.optInt("fact_m"));
            wrapper.setLunar(factObj.optInt("fact_d"));
            wrapper.setLeapMonth(factObj.optInt("fact_t"));
            wrapper.setImportance(factObj.optInt("fact_l"));
            wrapper.setAvatar(factObj.optString("specific"));
            wrapper.setRemindTime(factObj.optString("fact_bg"));
            wrapper.setRemindText(factObj.optString("fact_logo"));
            wrapper.setRemindOffset(factObj.optInt("pastDays"));
            wrapper.setSortIndex(factObj.optInt("factYears"));
            // The rule reads through the Person's getters rather than from factObj. Changing which
            // setter receives one of those five keys above therefore also changes the rule.
            Birthday rule = new Birthday();
            rule.setYear(wrapper.getRemindDays());
            rule.setMonth(wrapper.getColor());
            rule.setDay(wrapper.getLunar());
            rule.setTotalMinutes(wrapper.getLeapMonth());
            rule.setLunar(wrapper.getImportance());
            wrapper.setRepeatRule(rule);
            wrapper.setCategory(factObj.optString("address"));
            wrapper.setMemo(factObj.optString("coord"));
            wrapper.setEnabled(factObj.optInt("remind_days"));
            wrapper.setVisibility(factObj.optInt("remind_double"));
            wrapper.setSource(factObj.optString("content"));
            wrapper.setLunarDate(factObj.optString("relationName"));
            wrapper.setSolarDate(factObj.optString("relationUuid"));
            wrapper.setLunarName(factObj.optString("relationAvatar"));
            wrapper.setNote(factObj.optString("remindStr"));
            wrapper.setTag(factObj.optString("title"));
            // objNum goes into repeatCount and is 0 when absent.
            wrapper.setRepeatCount(factObj.optInt("objNum"));
        }
        return wrapper;
    }
}
