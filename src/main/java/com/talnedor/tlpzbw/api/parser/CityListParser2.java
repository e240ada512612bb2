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
public class CityListParser2 extends JsonParser {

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
			ArrayList<Question> questionList = new ArrayList<Question>();
			// The tree has three levels: province, then city, then county.
			for (int i = 0; i < provinces.length(); i++) {
				Question question = new Question();
				JSONObject province = provinces.optJSONObject(i);
				question.setIndex(province.optInt("id"));
				question.setName(province.optString("name"));
				JSONArray cities = province.optJSONArray("cities");
				if (cities != null) {
					ArrayList<Catalog> choiceList = new ArrayList<Catalog>();
					for (int k = 0; k < cities.length(); k++) {
						JSONObject city = cities.optJSONObject(k);
						Catalog choice = new Catalog();
						// The city is added to the list before its counties are read. The list
						// holds the same object, so counties set afterwards still appear.
						choice.setId(city.optInt("id"));
						choice.setName(city.optString("name"));
						choiceList.add(choice);
						JSONArray counties = city.optJSONArray("counties");
						if (counties != null) {
							ArrayList<Spec> countyList = new ArrayList<Spec>();
							for (int m = 0; m < counties.length(); m++) {
								JSONObject countyItem = counties.optJSONObject(m);
								Spec county = new Spec();
								county.setId(countyItem.optInt("id"));
								county.setName(countyItem.optString("name"));
								// Each county copies its province id and name and its city id and
								// name, so it can be used without walking back up the tree.
								county.setCount(question.getIndex());
								county.setUnit(question.getName());
								county.setWeight(choice.getId());
								county.setCode(choice.getName());
								countyList.add(county);
							}
							choice.setItems(countyList);
						}
					}
					question.setChoices(choiceList);
				}
				// Provinces without a "cities" array are still listed, with their choices unset.
				questionList.add(question);
			}
			result.setItems(questionList);
		}

		return result;
	}

}
