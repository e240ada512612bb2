package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.CityContactList;
import com.talnedor.app.entity.BuyerContact;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The response must be a top-level JSON array of contacts, each stored as a BuyerContact.
 */
public class ContactListParser extends JsonParser {

    @Override
    public Object parse(String response) throws JSONException {
        return parseContacts(response);
    }

    public CityContactList parseContacts(String response) throws JSONException {
        CityContactList wrapper = new CityContactList();
        JSONArray array = new JSONArray(response);
        for (int i = 0; i < array.length(); i++) {
            // getJSONObject throws JSONException when an element is not an object, which aborts
            // the whole list.
            JSONObject obj = array.getJSONObject(i);
            BuyerContact contact = new BuyerContact();
            contact.setId(obj.optInt("id"));
            contact.setAuthor(obj.optString("name"));
            // The phone number is carried in the contact body.
            contact.setBody(obj.optString("phone"));
            wrapper.add(contact);
        }
        return wrapper;
    }

}
