package com.talnedor.api;

import com.talnedor.app.entity.PhotoInfo2;
import com.talnedor.app.entity.Playlist;

/**
 * Only token can be read back. Code defaults to 0 and the other fields to null until set.
 */
public class ApiResponse implements ApiModel {

    private int code;
    private String message;
    private String token;
    private PhotoInfo2 session;
    private Playlist config;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSession(PhotoInfo2 session) {
        this.session = session;
    }

    public void setConfig(Playlist config) {
        this.config = config;
    }

}
