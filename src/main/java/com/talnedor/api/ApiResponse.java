/*
 * Response envelope holding a status code, a message, a token, a user summary and a certification
 * object; the token alone can be read back, while the other four fields are only written through
 * setters.
 */
package com.talnedor.api;

import com.talnedor.app.entity.UserSummary;
import com.talnedor.app.entity.Certification;

public class ApiResponse implements ApiModel {

    private int code;
    private String message;
    private String token;
    private UserSummary profile;
    private Certification config;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns null until setToken is called.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setProfile(UserSummary profile) {
        this.profile = profile;
    }

    public void setConfig(Certification config) {
        this.config = config;
    }

}
