// Stand-in for Sina Weibo's AccessTokenKeeper (com.sina.weibo.sdk, not served here):
// readAccessToken(context) reads the saved token, writeAccessToken(context, token) saves it, in
// SharedPreferences.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;

public class AccessTokenKeeper {
    private static final String PREFS = "weibo_sdk_token";

    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return new Oauth2AccessToken(sp.getString("uid", ""), sp.getString("token", ""), sp.getLong("expiresTime", 0));
    }

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (token == null) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("uid", token.getUid())
                .putString("token", token.getToken())
                .putLong("expiresTime", token.getExpiresTime())
                .apply();
    }
}
