/*
 * List of feedback messages that is created lazily and grows one message at a time.
 */
package com.talnedor.api;

import com.talnedor.app.entity.FeedbackMessage;

import java.util.ArrayList;

public class MessageList implements ApiModel {
    private ArrayList<FeedbackMessage> messages = null;

    /**
     * Returns null until the first non-null message is added.
     */
    public ArrayList<FeedbackMessage> getMessages() {
        return messages;
    }

    public void addMessage(FeedbackMessage message){
        // Null messages are dropped, so they never make the list appear.
        if (message == null){
            return;
        }
        
        if (messages == null){
            messages = new ArrayList<FeedbackMessage>();
        }
        messages.add(message);
    }

}
