// Stand-in for Sina Weibo's SDK install (com.sina.weibo.sdk, shortened names as the app calls them,
// not served here): a(context, authInfo) keeps the AuthInfo the app registers.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class b_2 {
    private static AuthInfo authInfo;

    public static void a(Context context, AuthInfo info) {
        authInfo = info;
    }
}
