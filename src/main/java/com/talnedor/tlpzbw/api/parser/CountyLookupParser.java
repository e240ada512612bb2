/*
 * Builds a province, city and county tree from the "items" array and indexes it for lookup.
 * Provinces become Article, cities Profile and counties Slot. Each level keeps its children both
 * as an ordered name array (tags) and as a name-keyed map. Shared maps index cities by name and
 * id, and counties by id and by the joined province, city and county names. These maps, the raw
 * response and "timeStamp" all go into one CityData.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.Article;
import com.talnedor.app.entity.CityData;
import com.talnedor.app.entity.Profile;
import com.talnedor.app.entity.Slot;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountyLookupParser extends JsonParser {

	@Override
	public Object parse(String input) throws JSONException {
		return parseCities(input);
	}

	public CityData parseCities(String response) throws JSONException {
		JSONObject object = new JSONObject(response);
		JSONArray src = object.optJSONArray("items");

		ArrayList<Article> dst = new ArrayList<Article>();

		HashMap<String, Article> sArticles = new HashMap<String, Article>();
		HashMap<String, Profile> dCities = new HashMap<String, Profile>();
		HashMap<Integer, Profile> nCities = new HashMap<Integer, Profile>();
		HashMap<String, Slot> sSlots = new HashMap<String, Slot>();
		HashMap<Integer, Slot> nSlots = new HashMap<Integer, Slot>();
		
		// Names keep input order, so provinces[i] matches dst.get(i).
		String[] provinces = new String[src.length()];
		for (int i = 0; i < src.length(); i++) {
			Article province = new Article();

			JSONObject pItem = src.optJSONObject(i);
			// A missing or zero id becomes -1, and the city and county levels do the same.
			province.setId(pItem.optInt("id") == 0 ? -1 : pItem.optInt("id"));
			province.setTitle(pItem.optString("name"));

			JSONArray cc = pItem.optJSONArray("cities");
			if (cc != null) {
				HashMap<String, Profile> cities = new HashMap<String, Profile>();

				String[] cities_name = new String[cc.length()];
				for (int j = 0; j < cc.length(); j++) {
					Profile city = new Profile();

					JSONObject cItem = cc.optJSONObject(j);
					city.setLevel(cItem.optInt("id") == 0 ? -1 : cItem.optInt("id"));
					city.setCity(cItem.optString("name"));
					// Each city keeps a reference back to its province.
					city.setConfig(province);

					JSONArray cd = cItem.optJSONArray("counties");
					if (cd != null) {
						String[] counties_name = new String[cd.length()];
						HashMap<String, Slot> counties = new HashMap<String, Slot>();

						for (int k = 0; k < cd.length(); k++) {
							Slot county = new Slot();

							JSONObject dItem = cd.optJSONObject(k);
							county.setIndex(dItem.optInt("id") == 0 ? -1 : dItem.optInt("id"));
							county.setLabel(dItem.optString("name"));
							counties_name[k] = county.getLabel();
							counties.put(county.getLabel(), county);
							// The key is the three names joined with no separator; for example,
							// province "A", city "B" and county "C" give "ABC".
							sSlots.put(province.getTitle() + city.getCity() + county.getLabel(), county);
							nSlots.put(county.getIndex(), county);
						}
						city.setTags(counties_name);
						city.setSlots(counties);
					}
					
					cities.put(city.getCity(), city);
					// dCities and nCities span all provinces, so a city name or id seen twice
					// keeps the later city, while cities covers only this province.
					dCities.put(city.getCity(), city);
					nCities.put(city.getLevel(), city);
					cities_name[j] = city.getCity();
				}
				province.setTags(cities_name);
				province.setExtras(cities);
			}
			
			dst.add(province);
			provinces[i] = province.getTitle();
			sArticles.put(province.getTitle(), province);
		}
		
		CityData cities = new CityData(provinces, sArticles, dCities, nCities, sSlots, nSlots);
		cities.setTimeStamp(object.optString("timeStamp"));
		cities.setRawJson(response);
		cities.setProvinceList(dst);
		return cities;
	}
}
