package com.talnedor.api;

import com.talnedor.app.entity.UserProfile2;

/**
 * Wraps a single payload that stays null until setPayload is called.
 */
public class PayloadHolder implements ApiModel {

    private UserProfile2 payload;

    public UserProfile2 getPayload() {
        return payload;
    }

    public void setPayload(UserProfile2 payload) {
        this.payload = payload;
    }
}
