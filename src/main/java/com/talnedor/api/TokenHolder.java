/*
 * Stores a token string and its expiry time, which starts at 0. The token has a getter and a
 * setter; the expiry has only a setter.
 */
package com.talnedor.api;

public class TokenHolder implements ApiModel {
    private String token;
    private long expiresAt = 0;

    public TokenHolder() {
    }

    public void setExpiresAt(long time) {
        expiresAt = time;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String s) {
        token = s;
    }
}
