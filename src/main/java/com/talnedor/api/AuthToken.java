/*
 * Stores an access token with its refresh token, scope and expiry time. isValid judges whether the
 * token is usable from the access token and the expiry alone.
 */
package com.talnedor.api;

import android.text.TextUtils;

public class AuthToken implements ApiModel {
    private String accessToken;
    private long expiresAt;
    private String refreshToken;
    private String scope;

    public AuthToken() {

    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String token) {
        this.accessToken = token;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public void setExpiresAt(long time) {
        this.expiresAt = time;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String token) {
        this.refreshToken = token;
    }

    /**
     * Needs a non-empty access token, since TextUtils.isEmpty rejects both null and "". It also
     * needs an expiry strictly later than System.currentTimeMillis, so expiresAt is in epoch
     * milliseconds. The default 0 counts as invalid, and so does an expiry equal to now.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(accessToken)
                && expiresAt > System.currentTimeMillis();
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getScope() {
        return scope;
    }

}
