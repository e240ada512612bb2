// Stand-in for Sina Weibo's access token (com.sina.weibo.sdk, shortened names as the app calls them,
// not served here): a() session valid, b() uid, c() token, e() expiry time in ms.
package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

public class c_2 {
    String uid;
    String token;
    long expiresTime;

    public c_2(String uid, String token, long expiresTime) {
        this.uid = uid;
        this.token = token;
        this.expiresTime = expiresTime;
    }

    public boolean a() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }

    public String b() {
        return uid;
    }

    public String c() {
        return token;
    }

    public long e() {
        return expiresTime;
    }
}
