// Stand-in for Sina Weibo's auth error (com.sina.weibo.sdk, shortened names as the app calls them,
// not served here): a() message, b() code.
package com.sina.weibo.sdk.auth;

public class f {
    private final String code;
    private final String message;

    public f(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String a() {
        return message;
    }

    public String b() {
        return code;
    }
}
