package com.talnedor.api;

import com.talnedor.app.entity.Vote;

/**
 * Wraps a single payload that stays null until setPayload is called.
 */
public class PayloadHolder implements ApiModel {

    private Vote payload;

    public Vote getPayload() {
        return payload;
    }

    public void setPayload(Vote payload) {
        this.payload = payload;
    }
}
