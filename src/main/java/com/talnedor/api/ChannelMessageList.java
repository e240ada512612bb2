package com.talnedor.api;

import com.talnedor.app.entity.Festival;

import java.util.ArrayList;

/**
 * Same header fields as ChannelList, all write-only; only the Festival messages can be read back.
 */
public class ChannelMessageList implements ApiModel {
    private String requestId;
    private long requestStartTime;
    private long requestEndTime;
    private String code;

    private ArrayList<Festival> messages = new ArrayList<Festival>();

    public ArrayList<Festival> getMessages() {
        return messages;
    }

    public void setMessages(ArrayList<Festival> messages) {
        this.messages = messages;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRequestStartTime(long time) {
        requestStartTime = time;
    }

    public void setCode(String loc) {
        code = loc;
    }

    public void setRequestEndTime(long time) {
        requestEndTime = time;
    }
}
