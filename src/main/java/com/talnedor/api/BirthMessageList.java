package com.talnedor.api;

import com.talnedor.app.entity.BirthMessage;

import java.util.ArrayList;

public class BirthMessageList implements ApiModel {

    /**
     * Null until the first addMessage, so getMessages() returns null when nothing was added.
     */
    private ArrayList<BirthMessage> messages;

    //getter 方法
    public ArrayList<BirthMessage> getMessages() {return messages;}

    /**
     * 添加一项，列表为空时先创建
     * @param message 条目
     */
    public void addMessage(BirthMessage message) {
        if (messages == null) {
            messages = new ArrayList<>();
        }
        messages.add(message);
    }


}
