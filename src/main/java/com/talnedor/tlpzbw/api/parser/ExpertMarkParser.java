/*
 * Reads a page of expert reviews into MasterDetail.MasterMarks, building one MasterMark per
 * element of "items" with its reviewing user, keywords, mark time, content, service name and id.
 * The user's id is read from the "id" key of "user". parse forwards to parseExpertMarks, and
 * malformed JSON throws JSONException to the caller.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import com.talnedor.app.entity.UserSummary;
import com.talnedor.app.entity.MasterDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取专家点评信息列表Json解析器
 */
public class ExpertMarkParser extends JsonParser
{
    @Override
    public Object parse(String json) throws JSONException
    {
        return parseExpertMarks(json);
    }

    /**
     * 解析专家点评信息列表
     *
     * @param json Json数据
     * @return MasterDetail.MasterMarks 专家点评信息列表
     */
	public MasterDetail.MasterMarks parseExpertMarks(String json) throws JSONException
	{
        // route is returned even when nothing is parsed, so callers get a non-null MasterMarks for
        // any well-formed object.
        MasterDetail.MasterMarks route = new MasterDetail.MasterMarks();
		JSONObject jsonObject = new JSONObject(json);
		
		// Marks are set only for a non-empty "items" array. Otherwise the list has no marks.
		if(jsonObject.has("items"))
		{
			// items
			JSONArray jsonItems = jsonObject.optJSONArray("items");
			if(jsonItems != null && jsonItems.length() > 0)
			{
				List<MasterDetail.MasterMark> stops = new ArrayList<MasterDetail.MasterMark>();

				for(int i = 0; i < jsonItems.length(); i++)
				{
					JSONObject jsonItem = jsonItems.optJSONObject(i);
					// A MasterMark is added for every position, left empty for non-objects, so mark
					// indices match "items".
					MasterDetail.MasterMark stop = new MasterDetail.MasterMark();

                    if(jsonItem != null)
                    {
                        UserSummary station = new UserSummary();
                        JSONObject jsonUser = jsonItem.optJSONObject("user");
                        // The UserSummary is attached only when "user" is an object; otherwise the
                        // mark has no user, and id defaults to 0 when missing.
                        if(jsonUser != null)
                        {
                            // 用户ID
                            int id = jsonUser.optInt("id");
                            station.setId(id);
                            // 用户昵称
                            String nickname = jsonUser.optString("nickname");
                            station.setNickname(nickname);
                            // 用户头像
                            String avatar = jsonUser.optString("avatar");
                            station.setAvatar(avatar);
                            stop.setUser(station);
                        }

                        // Keywords are set only when "keywords" is present. An empty array sets an
                        // empty list.
                        List<String> codes = new ArrayList<String>();
                        JSONArray jsonKeywordsItem = jsonItem.optJSONArray("keywords");

                        // keywords
                        if(jsonKeywordsItem != null)
                        {
                            for(int j = 0, length = jsonKeywordsItem.length(); j < length; j++)
                            {
                                codes.add(jsonKeywordsItem.optString(j));
                            }
                            stop.setKeywords(codes);
                        }

                        // 评分时间
                        String mark_time = jsonItem.optString("mark_time");
                        // Missing string keys give "" rather than null, so markTime, content and
                        // serviceName always hold a string for an object element.
                        stop.setMarkTime(mark_time);
                        // 评分内容
                        String mark_content = jsonItem.optString("mark_content");
                        stop.setContent(mark_content);

                        // 服务名
                        String service_name = jsonItem.optString("service_name");
                        stop.setServiceName(service_name);
                        // 评论ID
                        int id2 = jsonItem.optInt("id");
                        // A missing or non-numeric id gives 0, while a numeric string such as "12"
                        // is coerced to 12.
                        stop.setId(id2);
                    }
                    stops.add(stop);
				}
				// setMarks is called once with the complete list, including any empty marks.
				route.setMarks(stops);
			}
		}
		
		return route;
	}
}
