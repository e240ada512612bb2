package com.talnedor.api;

import com.talnedor.app.entity.MessageChannel;

import java.util.ArrayList;

/**
 * Request id, time range and code can only be set here; only the channel list can be read back.
 */
public class ChannelList implements ApiModel {
    private String requestId;
    private long requestStartTime;
    private long requestEndTime;
    private String code;
    private ArrayList<MessageChannel> channels = new ArrayList<MessageChannel>();

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRequestStartTime(long time) {
        requestStartTime = time;
    }

    public void setRequestEndTime(long time) {
        requestEndTime = time;
    }

    public void setCode(String loc) {
        code = loc;
    }

    public ArrayList<MessageChannel> getChannels() {
        return channels;
    }

    public void setChannels(ArrayList<MessageChannel> channels) {
        this.channels = channels;
    }
}
