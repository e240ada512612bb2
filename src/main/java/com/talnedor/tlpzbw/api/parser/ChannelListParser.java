/*
 * Parses an "items" array into Channel objects held by a ChannelListHolder, through parseChannels,
 * which parse delegates to. Each element contributes its id, name, logo URL, an enabled flag and
 * an introduction text.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.ChannelListHolder;
import com.talnedor.app.entity.Channel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelListParser extends JsonParser {

    @Override
    public Object parse(String json) throws JSONException {
        return parseChannels(json);
    }

    public ChannelListHolder parseChannels(String json) throws JSONException {
        ChannelListHolder itemHolder = new ChannelListHolder();
        JSONObject jsonObject = new JSONObject(json);

        if (jsonObject.has("items")) {
            JSONArray jsonItems = jsonObject.optJSONArray("items");
            // A missing, non-array or empty "items" value returns the holder without calling
            // setItems.
            if (null == jsonItems || jsonItems.length() <= 0) {
                return itemHolder;
            }

            ArrayList<Channel> channels = new ArrayList<>();
            for (int i = 0; i < jsonItems.length(); i++) {
                JSONObject object = jsonItems.optJSONObject(i);
                // 解析属性
                Channel channel = new Channel();
                String id = object.optString("id");
                channel.setId(id);
                String name = object.optString("name");
                channel.setName(name);
                String logo = object.optString("logo_url");
                channel.setLogoUrl(logo);
                // Only the integer 1 enables a channel; 0, any other number or a missing "enable"
                // key gives false. For example, enable 2 yields false.
                boolean enabled = object.optInt("enable") == 1;
                channel.setEnabled(enabled);
                String description = object.optString("introduction");
                channel.setDescription(description);

                channels.add(channel);
            }
            itemHolder.setItems(channels);
        }

        return itemHolder;
    }
}
