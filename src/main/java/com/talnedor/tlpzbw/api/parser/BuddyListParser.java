/*
 * Reads the "buddy" array of a JSON document and builds one Person per element, collected in an
 * ItemListHolder by parseBuddies, which parse delegates to. Each Person receives identity, avatar,
 * two phone numbers, birthday and reminder settings and several text fields copied by key. Two
 * address blocks become Profile objects only when their address text is non-empty. An Owner is
 * attached to every Person even when company and duty are both empty. Without a "buddy" key the
 * holder is returned with no items set.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.ItemListHolder;
import com.talnedor.app.entity.Owner;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.Profile;
import com.talnedor.app.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuddyListParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseBuddies(json);
    }

    public ItemListHolder parseBuddies(String json) throws JSONException {
        ItemListHolder itemHolder = new ItemListHolder();
        JSONObject jsonObject = new JSONObject(json);

        if (jsonObject.has("buddy")) {
            JSONArray buddyArray = jsonObject.optJSONArray("buddy");
            ArrayList<Person> buddies = new ArrayList<>();
            for (int i = 0; i < buddyArray.length(); i++) {
                JSONObject recipientJson = buddyArray.optJSONObject(i);
                // 解析recipient
                Person recipient = new Person();
                recipient.setUniqueKey(recipientJson.optString("uuid"));
                recipient.setTitle(recipientJson.optString("name"));
                recipient.setState(recipientJson.optInt("gender")); // 性别
                recipient.setLinkUrl(recipientJson.optString("avatar"));
                // 添加recipient的号码
                recipient.addFileUrl(recipientJson.optString("phone1"));
                // Both phone fields are passed on unconditionally, so a missing phone2 still
                // reaches addFileUrl as an empty string.
                recipient.addFileUrl(recipientJson.optString("phone2"));
                recipient.setBrief(recipientJson.optString("address"));
                recipient.setThumbnail(recipientJson.optString("wishUri"));
                // The birth_* values are read with optInt, so any missing part of the date, type,
                // lunar flag or reminder settings becomes 0.
                recipient.setBirthYear(recipientJson.optInt("birth_y"));
                recipient.setBirthMonth(recipientJson.optInt("birth_m"));
                recipient.setBirthDay(recipientJson.optInt("birth_d"));
                recipient.setBirthType(recipientJson.optInt("birth_t"));
                recipient.setBirthLunar(recipientJson.optInt("birth_l"));
                recipient.setBirthRemindDays(recipientJson.optInt("birth_remind_days"));
                recipient.setBirthRemindDouble(recipientJson.optInt("birth_remind_double"));

                recipient.setThumbnail(recipientJson.optString("wishUri"));
                recipient.setCategory(recipientJson.optString("cardUri"));

                recipient.setTagName(recipientJson.optString("astro"));
                recipient.setMemo(recipientJson.optString("shengxiao"));
                recipient.setNote(recipientJson.optString("shouXing"));

                // The address is already stored as the brief above. Here it additionally builds
                // the footer Profile, paired with its "coord" text, but only when the address is
                // non-empty.
                String address = recipientJson.optString("address", "");
                if (StringUtils.isNotEmpty(address)) {
                    Profile footerInfo = new Profile();
                    footerInfo.setCity(address);
                    footerInfo.setNotes(recipientJson.optString("coord"));
                    recipient.setFooterInfo(footerInfo);
                }
                // Same pattern for the hometown: headerInfo stays unset when hometown_address is
                // missing or empty, and hometown_coord is read only in that case.
                String hometownAddress = recipientJson.optString("hometown_address");
                if (StringUtils.isNotEmpty(hometownAddress)) {
                    Profile headerInfo = new Profile();
                    headerInfo.setCity(hometownAddress);
                    headerInfo.setNotes(recipientJson.optString("hometown_coord"));
                    recipient.setHeaderInfo(headerInfo);
                }

                recipient.setSource(recipientJson.optString("emotion_state"));

                // The Owner is created for every buddy, so each parsed Person gets one. Company
                // and duty are set only when non-empty, otherwise the Owner keeps its own
                // defaults.
                Owner owner = new Owner();
                String company = recipientJson.optString("company");
                if (StringUtils.isNotEmpty(company)) {
                    owner.setCompany(company);
                }
                String duty = recipientJson.optString("duty");
                if (StringUtils.isNotEmpty(duty)) {
                    owner.setDuty(duty);
                }
                recipient.setOwner(owner);

                recipient.setDescription(recipientJson.optString("remark"));

                buddies.add(recipient);
            }
            // An empty "buddy" array still sets an empty list here.
            itemHolder.setItems(buddies);
        }

        return itemHolder;
    }
}
