package com.talnedor.api;

import com.talnedor.app.entity.Banner;

import java.util.ArrayList;

public class MessageList implements ApiModel {
    private ArrayList<Banner> messages = null;

    public ArrayList<Banner> getMessages() {
        return messages;
    }

    /**
     * A null message is dropped. The list is created on the first add, so getMessages returns null
     * until then.
     */
    public void addMessage(Banner message){
        if (message == null){
            return;
        }
        
        if (messages == null){
            messages = new ArrayList<Banner>();
        }
        messages.add(message);
    }

}
