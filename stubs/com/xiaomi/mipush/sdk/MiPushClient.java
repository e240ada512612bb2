// Stand-in for Xiaomi push's client (com.xiaomi, vendor jar not served here): no push server is
// reached, so registering yields no token and no command result.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }
}
