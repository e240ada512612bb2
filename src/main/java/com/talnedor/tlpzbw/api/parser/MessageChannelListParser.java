package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import com.talnedor.api.ChannelList;
import com.talnedor.app.entity.EventInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息频道列表解析器
 */
public class MessageChannelListParser extends JsonParser {

    @Override
    public Object parse(String responseBody) throws JSONException {
        return parseChannels(responseBody);
    }

    /*
     * 解析频道列表信息
     */
    public ChannelList parseChannels(String jsonString) throws JSONException {
        var channelList = new ChannelList();

        var jsonResponse = new JSONObject(jsonString);
        
        // 解析主要信息
        channelList.setRequestId(jsonResponse.optString("requestId"));                   // 标识符
        // A missing timestamp reads as 0.
        channelList.setRequestStartTime(jsonResponse.optLong("requestStartTime", 0));
        channelList.setRequestEndTime(jsonResponse.optLong("requestEndTime", 0));
        channelList.setCode(jsonResponse.optString("code"));
        // Without a data array the channels stay unset. An empty array gives an empty list.
        JSONArray channelArray = jsonResponse.optJSONArray("data");
        if (channelArray != null) {
            var data = new ArrayList<EventInfo>();
            for (var i = 0; i < channelArray.length(); i++) {
                var channelJson = channelArray.optJSONObject(i);
                var channel = new EventInfo();
                // EventInfo fields are reused here: id goes to Title, name to Location, and the
                // two status ints to RepeatType and ColorIndex.
                channel.setTitle(channelJson.optString("id"));
                channel.setLocation(channelJson.optString("name"));
                channel.setDescription(channelJson.optString("appId"));
                channel.setCategory(channelJson.optString("ownerId"));
                channel.setPriority(channelJson.optInt("sort"));
                channel.setRepeatType(channelJson.optInt("enableStatus"));
                channel.setColorIndex(channelJson.optInt("deleteStatus"));
                channel.setStartTime(channelJson.optLong("createTime", 0));
                channel.setEndTime(channelJson.optLong("modifyTime", 0));
                data.add(channel);
            }
            channelList.setChannels(data);
        }
        
        return channelList;
    }
}
