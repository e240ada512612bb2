/*
 * Turns a JSON response into a single Person by reading the object under the "buddy" key and
 * copying its fields onto Person setters. Several fields go under different names: gender into
 * state, avatar into link URL, astro into tag name. Address and hometown address also become
 * Profile objects for the footer and header, and company and duty go into an Owner. parse is the
 * JsonParser entry point and simply delegates to parseBuddy.
 */
package com.talnedor.api;

import com.talnedor.app.entity.Owner;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.Profile;
import com.talnedor.app.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.talnedor.tlpzbw.api.parser.JsonParser;

class BuddyParser extends JsonParser {
    @Override
    public Object parse(String data) throws JSONException {
        return parseBuddy(data);
    }

    /**
     * Malformed JSON makes the JSONObject constructor throw JSONException. A valid document
     * without a "buddy" object yields a blank Person rather than null.
     */
    public Person parseBuddy(String data) throws JSONException {
        Person p = new Person();
        JSONObject root = new JSONObject(data);
        JSONObject obj = root.optJSONObject("buddy");
        if (null != obj) {
            p.setUniqueKey(obj.optString("uuid"));
            p.setTitle(obj.optString("name"));
            p.setState(obj.optInt("gender"));
            p.setLinkUrl(obj.optString("avatar"));
            // optString returns "" for a missing key, so both phone slots are always added in
            // order, phone1 then phone2, even when they are empty.
            p.addFileUrl(obj.optString("phone1"));
            p.addFileUrl(obj.optString("phone2"));
            p.setBrief(obj.optString("address"));
            p.setThumbnail(obj.optString("wishUri"));

            // Missing birth fields read as 0 through optInt.
            p.setBirthYear(obj.optInt("birth_y"));
            p.setBirthMonth(obj.optInt("birth_m"));
            p.setBirthDay(obj.optInt("birth_d"));
            p.setBirthType(obj.optInt("birth_t"));
            p.setBirthLunar(obj.optInt("birth_l"));

            p.setRemindDays(obj.optInt("birth_remind_days"));
            p.setRemindDouble(obj.optInt("birth_remind_double"));
            p.setThumbnail(obj.optString("wishUri"));
            p.setCategory(obj.optString("cardUri"));
            p.setTagName(obj.optString("astro"));
            p.setMemo(obj.optString("shengxiao"));
            p.setNote(obj.optString("shouXing"));
            p.setCount(obj.optInt("days"));
            // The address has already gone into brief above. A footer Profile is built only when
            // the address is non-empty, and it takes coord as its notes.
            String place = obj.optString("address", "");
            if (StringUtils.isNotEmpty(place)) {
                Profile footnote = new Profile();
                footnote.setCity(place);
                footnote.setNotes(obj.optString("coord"));
                p.setFooterInfo(footnote);
            }
            // The same rule applies to the hometown: a header Profile is built only for a
            // non-empty hometown_address, with hometown_coord as its notes.
            place = obj.optString("hometown_address");
            if (StringUtils.isNotEmpty(place)) {
                Profile header = new Profile();
                header.setCity(place);
                header.setNotes(obj.optString("hometown_coord"));
                p.setHeaderInfo(header);
            }
            p.setSource(obj.optString("emotion_state"));
            // Whenever a buddy object exists, the Person receives an Owner, even if neither
            // company nor duty is set on it.
            Owner buddy = new Owner();
            String org = obj.optString("company");
            if (StringUtils.isNotEmpty(org)) {
                buddy.setCompany(org);
            }
            org = obj.optString("duty");
            if (StringUtils.isNotEmpty(org)) {
                buddy.setDuty(org);
            }
            p.setOwner(buddy);
            p.setDescription(obj.optString("remark"));
        }

        return p;
    }
}
