package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import com.talnedor.api.ChannelList;
import com.talnedor.app.entity.MessageChannel;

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
            var data = new ArrayList<MessageChannel>();
            for (var i = 0; i < channelArray.length(); i++) {
                var channelJson = channelArray.optJSONObject(i);
                var channel = new MessageChannel();
                channel.setId(channelJson.optString("id"));
                channel.setName(channelJson.optString("name"));
                channel.setAppId(channelJson.optString("appId"));
                channel.setOwnerId(channelJson.optString("ownerId"));
                channel.setSort(channelJson.optInt("sort"));
                channel.setEnableStatus(channelJson.optInt("enableStatus"));
                channel.setDeleteStatus(channelJson.optInt("deleteStatus"));
                channel.setCreateTime(channelJson.optLong("createTime", 0));
                channel.setModifyTime(channelJson.optLong("modifyTime", 0));
                data.add(channel);
            }
            channelList.setChannels(data);
        }
        
        return channelList;
    }
}
