// Stand-in for the Walle channel reader's ChannelInfo (renamed to com.channel.reader.model): the
// channel written into the APK and the other values stored with it.
package com.channel.reader.model;

import java.util.Map;

public class ChannelInfo {
    private final String channel;
    private final Map<String, String> extraInfo;

    public ChannelInfo(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
        this.extraInfo = extraInfo;
    }

    public String getChannel() {
        return channel;
    }
}
