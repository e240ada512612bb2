/*
 * Turns a JSON region response into a ProvinceList tree of provinces, cities and counties. parse
 * delegates to parseCityList, which walks the nested "items", "cities" and "counties" arrays in
 * array order and builds one entity per entry. Each County copies the id and name of its enclosing
 * province and city, so a county can be used without its parents. A missing array leaves the
 * matching list unset rather than empty.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.Catalog;
import com.talnedor.app.entity.ProvinceList;
import com.talnedor.app.entity.Province;
import com.talnedor.app.entity.County;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市清单分析器
 *
 */
public class CountyListParser extends JsonParser {

	@Override
	public Object parse(String json) throws JSONException {
		return parseCityList(json);
	}

	/**
	 * 解析城市列表
	 */
	public ProvinceList parseCityList(String json) throws JSONException {
		ProvinceList result = new ProvinceList();
		JSONObject jsonData = new JSONObject(json);
		result.setTimeStamp(jsonData.optString("timeStamp"));
		// The raw response text is kept in rawJson alongside the parsed tree.
		result.setRawJson(json);
		JSONArray provinces = jsonData.optJSONArray("items");
		if (provinces != null) {
			ArrayList<Province> provinceList = new ArrayList<Province>();
			for (int i = 0; i < provinces.length(); i++) {
				Province province = new Province();
				JSONObject provinceJson = provinces.optJSONObject(i);
				province.setId(provinceJson.optInt("id"));
				province.setName(provinceJson.optString("name"));
				JSONArray cities = provinceJson.optJSONArray("cities");
				if (cities != null) {
					ArrayList<Catalog> cityList = new ArrayList<Catalog>();
					for (int k = 0; k < cities.length(); k++) {
						JSONObject cityJson = cities.optJSONObject(k);
						Catalog city = new Catalog();
						city.setId(cityJson.optInt("id"));
						city.setName(cityJson.optString("name"));
						cityList.add(city);
						// The city is added to cityList before its counties are read, so the list
						// holds it even when it has no "counties" array.
						JSONArray counties = cityJson.optJSONArray("counties");
						if (counties != null) {
							ArrayList<County> countyList = new ArrayList<County>();
							for (int m = 0; m < counties.length(); m++) {
								JSONObject countyItem = counties.optJSONObject(m);
								County county = new County();
								county.setId(countyItem.optInt("id"));
								county.setName(countyItem.optString("name"));
								// Parent ids and names are read back from the province and city
								// filled above, so these setters must run after their setId and
								// setName calls. A missing id gives 0 and a missing name gives an
								// empty string.
								county.setProvinceId(province.getId());
								county.setProvinceName(province.getName());
								county.setCityId(city.getId());
								county.setCityName(city.getName());
								countyList.add(county);
							}
							city.setItems(countyList);
						}
					}
					province.setCities(cityList);
				}
				// Provinces without a "cities" array are still listed, with their cities unset.
				provinceList.add(province);
			}
			result.setItems(provinceList);
		}

		return result;
	}

}
