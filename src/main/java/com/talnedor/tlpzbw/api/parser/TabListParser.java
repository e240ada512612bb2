/*
 * Builds a DetailList of LabelSet entries from the "tabs" array, one per tab, with name as first,
 * image as second, uri as third and content as fourth. Malformed JSON throws JSONException to the
 * caller.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.talnedor.api.DetailList;
import com.talnedor.app.entity.LabelSet;

/**
 * 获取Tab链接一览列表Json解析器
 */
public class TabListParser extends JsonParser
{
    @Override
    public Object parse(String json) throws JSONException
    {
        return parseTabList(json);
    }

    /**
     * 解析Tab链接一览列表
     *
     * @param json Json数据
     * @return DetailList Tab链接一览列表
     */
	public DetailList parseTabList(String json) throws JSONException
	{
		DetailList detailList = new DetailList();
		JSONObject jsonObject = new JSONObject(json);
		
		if(jsonObject.has("tabs"))
		{
			JSONArray jsonTabs = jsonObject.optJSONArray("tabs");
			
			// setItems is called only for a non-empty array; a missing key, a non-array value or
			// [] leave the list's items unset.
			if(jsonTabs != null && jsonTabs.length() > 0)
			{
				ArrayList<LabelSet> tabs = new ArrayList<LabelSet>();
				for(int i = 0; i < jsonTabs.length(); i++)
				{
					JSONObject jsonTab = jsonTabs.optJSONObject(i);
					LabelSet tabInfo = new LabelSet();
					
					// 图标url
					tabInfo.setSecond(jsonTab.optString("image"));
					// 标题
					tabInfo.setFirst(jsonTab.optString("name"));
					// 链接url
					tabInfo.setThird(jsonTab.optString("uri"));
					// 内容
					tabInfo.setFourth(jsonTab.optString("content"));
					
					// Missing keys give "" for that label.
					tabs.add(tabInfo);
				}
				detailList.setItems(tabs);
			}
		}
		return detailList;
	}
}
