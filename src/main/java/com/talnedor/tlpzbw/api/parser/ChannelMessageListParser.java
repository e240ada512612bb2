/*
 * Builds a ChannelMessageList from a response envelope through parseMessages, which parse
 * delegates to. The request id, start and end times and code come from the root, and each element
 * of "data" becomes a Festival message. Messages carry an optional list of Option objects built
 * from "imageDTOList". A message is kept only when its "title" text is non-empty.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.ChannelMessageList;
import com.talnedor.app.entity.Festival;
import com.talnedor.app.entity.Option;
import com.talnedor.app.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelMessageListParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseMessages(json);
    }

    public ChannelMessageList parseMessages(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);

        ChannelMessageList messageHolder = new ChannelMessageList();
        messageHolder.setRequestId(jsonObject.optString("requestId"));
        // Both request times default to 0 when absent or not numeric.
        long startTime = jsonObject.optLong("requestStartTime", 0L);
        long endTime = jsonObject.optLong("requestEndTime", 0L);
        messageHolder.setRequestStartTime(startTime);
        messageHolder.setRequestEndTime(endTime);
        String code = jsonObject.optString("code");
        messageHolder.setCode(code);
        // When "data" is missing or not an array, setMessages is never called. An array whose
        // entries are all dropped still sets an empty list.
        JSONArray messageArray = jsonObject.optJSONArray("data");
        if (null != messageArray) {
            ArrayList<Festival> messages = new ArrayList<>();
            for (int i = 0; i < messageArray.length(); i++) {
                Festival message = new Festival();
                JSONObject messageJson = messageArray.optJSONObject(i);
                message.setName(messageJson.optString("messageId"));
                message.setSubtitle(messageJson.optString("messageType"));
                // The message title is stored through setDate, and that stored value decides below
                // whether the message is kept.
                message.setDate(messageJson.optString("title"));
                message.setCategory(messageJson.optString("summary")); // 简介
                // publishTime is read as a long and defaults to 0.
                message.setTimestamp(messageJson.optLong("publishTime"));
                message.setRegion(messageJson.optString("shareLink"));
                JSONArray optionArray = messageJson.optJSONArray("imageDTOList");
                if (null != optionArray) {
                    ArrayList<Option> options = new ArrayList<>();
                    for (int j = 0; j < optionArray.length(); j++) {
                        JSONObject optionJson = optionArray.optJSONObject(j);
                        Option option = new Option();
                        option.setKey(optionJson.optString("key"));
                        option.setLabel(optionJson.optString("url"));
                        option.setIcon(optionJson.optString("src"));
                        // The image width is stored through setSortOrder and the height through
                        // setHeight, both 0 when absent.
                        option.setSortOrder(optionJson.optInt("width"));
                        option.setHeight(optionJson.optInt("height"));
                        // gifStatus 1 marks the option as selected; any other value leaves it
                        // false.
                        option.setSelected(optionJson.optInt("gifStatus") == 1);
                        options.add(option);
                    }
                    message.setOptions(options);
                }
                // The check runs after the options are built, so a message whose title is missing
                // or "" is fully parsed and then dropped.
                if (StringUtils.isNotEmpty(message.getDate())) {
                    messages.add(message);
                }
            }
            messageHolder.setMessages(messages);
        }

        return messageHolder;
    }
}
