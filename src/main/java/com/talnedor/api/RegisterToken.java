package com.talnedor.api;

/**
 * expiredIn has a setter only. uid and token are the readable values.
 */
public class RegisterToken implements ApiModel {
    private int uid;
    private String token;
    private int expiredIn;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setExpiredIn(int expiredIn) {
        this.expiredIn = expiredIn;
    }
}
