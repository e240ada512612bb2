/*
 * Reads the "result" array of a JSON response into a list of Profile objects, one per element, and
 * wraps that list in a PlaceListResp. parse delegates to parseCities.
 */
package com.talnedor.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.talnedor.app.entity.Profile;
import com.talnedor.tlpzbw.api.parser.JsonParser;

class PlaceListParser extends JsonParser {
    @Override
    public Object parse(String data) throws JSONException {
        return parseCities(data);
    }

    public PlaceListResp parseCities(String data) throws JSONException {
        PlaceListResp holder = new PlaceListResp();

        JSONObject root = new JSONObject(data);
        // Without a "result" array, the holder is returned without setItems ever having been
        // called.
        JSONArray array = root.optJSONArray("result");
        if (null != array) {
            ArrayList<Profile> cities = new ArrayList<Profile>();
            for (int index = 0; index < array.length(); index++) {
                JSONObject obj = array.optJSONObject(index);

                Profile city = new Profile();
                // The field mapping is crossed: the "city" key fills the title, "name" fills the
                // city, and the numeric "cityid" goes into level.
                city.setTitle(obj.optString("city"));
                city.setCity(obj.optString("name"));
                city.setLevel(obj.optInt("cityid"));
                // Coordinates are joined as longitude, comma, latitude: lng 116.4 and lat 39.9
                // give "116.4,39.9". With both keys missing, the notes become ",".
                city.setNotes(obj.optString("lng") + ","
                        + obj.optString("lat"));
                cities.add(city);
            }
            holder.setItems(cities);
        }
        return holder;
    }
}
