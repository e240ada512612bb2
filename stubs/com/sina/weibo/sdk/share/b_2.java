// Stand-in for Sina Weibo's share handler (com.sina.weibo.sdk, shortened names as the app calls them,
// not served here): there is no Weibo app to post through, so a share is never made and a result
// intent always reports failure (c()).
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.a_2;

public class b_2 {

    public b_2(Activity activity) {
    }

    public boolean a() {
        return true;
    }

    public void a(a_2 message, boolean clientOnly) {
    }

    public void a(Intent intent, com.sina.weibo.sdk.share.a_2 callback) {
        callback.c();
    }
}
