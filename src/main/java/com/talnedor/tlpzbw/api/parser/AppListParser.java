package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import com.talnedor.api.EventListResp;
import com.talnedor.app.entity.EventInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用列表解析器
 */
public class AppListParser extends JsonParser {

    @Override
    public Object parse(String responseBody) throws JSONException {
        return parseAppList(responseBody);
    }

    /*
     * 解析应用列表信息
     */
    public EventListResp parseAppList(String jsonString) throws JSONException {
        var appList = new EventListResp();

        var jsonResponse = new JSONObject(jsonString);
        
        // 解析主要信息
        appList.setTitle(jsonResponse.optString("requestId"));                   // 标识符
        // A missing timestamp reads as 0.
        appList.setStartTime(jsonResponse.optLong("requestStartTime", 0));
        appList.setEndTime(jsonResponse.optLong("requestEndTime", 0));
        appList.setLocation(jsonResponse.optString("code"));
        // Without a data array the events stay unset. An empty array gives an empty list.
        JSONArray ecardListResponse = jsonResponse.optJSONArray("data");
        if (ecardListResponse != null) {
            var data = new ArrayList<EventInfo>();
            for (var i = 0; i < ecardListResponse.length(); i++) {
                var ecardList = ecardListResponse.optJSONObject(i);
                var ecard = new EventInfo();
                // EventInfo fields are reused here: id goes to Title, name to Location, and the
                // two status ints to RepeatType and ColorIndex.
                ecard.setTitle(ecardList.optString("id"));
                ecard.setLocation(ecardList.optString("name"));
                ecard.setDescription(ecardList.optString("appId"));
                ecard.setCategory(ecardList.optString("ownerId"));
                ecard.setPriority(ecardList.optInt("sort"));
                ecard.setRepeatType(ecardList.optInt("enableStatus"));
                ecard.setColorIndex(ecardList.optInt("deleteStatus"));
                ecard.setStartTime(ecardList.optLong("createTime", 0));
                ecard.setEndTime(ecardList.optLong("modifyTime", 0));
                data.add(ecard);
            }
            appList.setEvents(data);
        }
        
        return appList;
    }
}
