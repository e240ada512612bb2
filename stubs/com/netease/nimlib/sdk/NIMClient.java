// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk, not served here). A small working replacement that
// keeps everything in memory: login succeeds when an account and a token are given, messages sent or
// saved are kept per session, handed to the observers the app registered and listed back by the
// query calls; the blacklist is a set. getService hands out one instance of each service.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<>();
    private static SDKOptions options;
    private static boolean notificationEnabled;

    static {
        services.put(AuthService.class, new AuthService());
        services.put(MsgService.class, new MsgService());
        services.put(MsgServiceObserve.class, new MsgServiceObserve());
        services.put(FriendService.class, new FriendService());
    }

    public static void init(Context context, LoginInfo loginInfo, SDKOptions sdkOptions) {
        options = sdkOptions;
        if (loginInfo != null) {
            getService(AuthService.class).login(loginInfo);
        }
    }

    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(services.get(clazz));
    }

    public static StatusCode getStatus() {
        return getService(AuthService.class).getAccount() != null ? StatusCode.LOGINED : StatusCode.UNLOGIN;
    }

    public static void toggleNotification(boolean on) {
        notificationEnabled = on;
    }
}
