package com.talnedor.api;

import com.talnedor.app.entity.ChatHistoryItem;

import java.util.ArrayList;

public class ChatHistory implements ApiModel {

    /**
     * Starts empty, so getChats is non-null unless setChats passes null.
     */
    private ArrayList<ChatHistoryItem> chats = new ArrayList<ChatHistoryItem>();

    public ArrayList<ChatHistoryItem> getChats() {
        return chats;
    }

    public void setChats(ArrayList<ChatHistoryItem> chats) {
        this.chats = chats;
    }
}
