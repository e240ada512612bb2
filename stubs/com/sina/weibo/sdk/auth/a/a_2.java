// Stand-in for Sina Weibo's SSO sign-in handler (com.sina.weibo.sdk, shortened names as the app calls
// them, not served here). Sign-in lets the code run: a(listener) answers at once with a valid token
// for a local Weibo uid kept on this device (made on first sign-in), and saves it as the keeper would.
// a(requestCode, resultCode, data) has nothing to finish, since no Weibo app is started.
package com.sina.weibo.sdk.auth.a;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.c_2;
import com.sina.weibo.sdk.auth.e;

import java.util.UUID;

public class a_2 {
    private static final long VALID_MS = 30L * 24 * 3600 * 1000;

    private final Activity activity;

    public a_2(Activity activity) {
        this.activity = activity;
    }

    public void a(e listener) {
        c_2 saved = com.sina.weibo.sdk.auth.a_2.a(activity);
        String uid = TextUtils.isEmpty(saved.b()) ? String.valueOf(System.currentTimeMillis()) : saved.b();
        c_2 token = new c_2(uid, UUID.randomUUID().toString().replace("-", ""), System.currentTimeMillis() + VALID_MS);
        com.sina.weibo.sdk.auth.a_2.a(activity, token);
        listener.a(token);
    }

    public void a(int requestCode, int resultCode, Intent data) {
    }
}
