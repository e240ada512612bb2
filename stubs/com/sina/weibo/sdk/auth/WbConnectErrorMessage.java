// Stand-in for Sina Weibo's WbConnectErrorMessage (com.sina.weibo.sdk, not served here):
// getErrorMessage(), getErrorCode().
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
    private final String code;
    private final String message;

    public WbConnectErrorMessage(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }

    public String getErrorCode() {
        return code;
    }
}
