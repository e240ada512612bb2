// Stand-in for Sina Weibo's WbSdk (com.sina.weibo.sdk, not served here): install(context, authInfo)
// keeps the AuthInfo the app registers.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }
}
