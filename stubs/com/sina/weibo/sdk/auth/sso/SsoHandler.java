// Stand-in for Sina Weibo's SsoHandler (com.sina.weibo.sdk, not served here). Sign-in lets the code
// run: authorize(listener) answers at once with a valid token for a local Weibo uid kept on this
// device (made on first sign-in), and saves it as the keeper would. authorizeCallBack(requestCode,
// resultCode, data) has nothing to finish, since no Weibo app is started.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

import java.util.UUID;

public class SsoHandler {
    private static final long VALID_MS = 30L * 24 * 3600 * 1000;

    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(WbAuthListener listener) {
        Oauth2AccessToken saved = AccessTokenKeeper.readAccessToken(activity);
        String uid = TextUtils.isEmpty(saved.getUid()) ? String.valueOf(System.currentTimeMillis()) : saved.getUid();
        Oauth2AccessToken token = new Oauth2AccessToken(uid, UUID.randomUUID().toString().replace("-", ""), System.currentTimeMillis() + VALID_MS);
        AccessTokenKeeper.writeAccessToken(activity, token);
        listener.onSuccess(token);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
