// Stand-in for Sina Weibo's token keeper (com.sina.weibo.sdk, shortened names as the app calls them,
// not served here): a(context) reads the saved token, a(context, token) saves it, in SharedPreferences.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;

public class a_2 {
    private static final String PREFS = "weibo_sdk_token";

    public static c_2 a(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return new c_2(sp.getString("uid", ""), sp.getString("token", ""), sp.getLong("expiresTime", 0));
    }

    public static void a(Context context, c_2 token) {
        if (token == null) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("uid", token.b())
                .putString("token", token.c())
                .putLong("expiresTime", token.e())
                .apply();
    }
}
