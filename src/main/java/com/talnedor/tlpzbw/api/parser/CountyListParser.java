package com.talnedor.tlpzbw.api.parser;

import com.talnedor.app.entity.Catalog;
import com.talnedor.app.entity.ItemGroup;
import com.talnedor.app.entity.Question;
import com.talnedor.app.entity.Spec;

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
	public ItemGroup parseCityList(String json) throws JSONException {
		ItemGroup result = new ItemGroup();
		JSONObject jsonData = new JSONObject(json);
		result.setName(jsonData.optString("timeStamp"));
		// The raw response text is kept in the tag alongside the parsed tree.
		result.setTag(json);
		JSONArray provinces = jsonData.optJSONArray("items");
		if (provinces != null) {
			ArrayList<Question> provinceList = new ArrayList<Question>();
			// The tree has three levels: province, then city, then county.
			for (int i = 0; i < provinces.length(); i++) {
				Question province = new Question();
				JSONObject provinceJson = provinces.optJSONObject(i);
				province.setIndex(provinceJson.optInt("id"));
				province.setName(provinceJson.optString("name"));
				JSONArray cities = provinceJson.optJSONArray("cities");
				if (cities != null) {
					ArrayList<Catalog> cityList = new ArrayList<Catalog>();
					for (int k = 0; k < cities.length(); k++) {
						JSONObject cityJson = cities.optJSONObject(k);
						Catalog city = new Catalog();
						// The city is added to the list before its counties are read. The list
						// holds the same object, so counties set afterwards still appear.
						city.setId(cityJson.optInt("id"));
						city.setName(cityJson.optString("name"));
						cityList.add(city);
						JSONArray counties = cityJson.optJSONArray("counties");
						if (counties != null) {
							ArrayList<Spec> countyList = new ArrayList<Spec>();
							for (int m = 0; m < counties.length(); m++) {
								JSONObject countyItem = counties.optJSONObject(m);
								Spec county = new Spec();
								county.setId(countyItem.optInt("id"));
								county.setName(countyItem.optString("name"));
								// Each county copies its province id and name and its city id and
								// name, so it can be used without walking back up the tree.
								county.setCount(province.getIndex());
								county.setUnit(province.getName());
								county.setWeight(city.getId());
								county.setCode(city.getName());
								countyList.add(county);
							}
							city.setItems(countyList);
						}
					}
					province.setChoices(cityList);
				}
				// Provinces without a "cities" array are still listed, with their choices unset.
				provinceList.add(province);
			}
			result.setItems(provinceList);
		}

		return result;
	}

}
