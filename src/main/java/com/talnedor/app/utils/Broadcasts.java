package com.talnedor.app.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 应用内广播，动作名与各页面注册的 IntentFilter 一致。
 */
public class Broadcasts {

    /** 签名级权限（见 AndroidManifest）：API 33 以下注册接收器时要求发送方持有它，只收本应用的广播 */
    public static final String RECEIVER_PERMISSION = "com.talnedor.tlpzbw.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";

    /** 登录成功 */
    public static void sendLoginBroadcast(Context context) {
        context.sendBroadcast(new Intent("com.octinn.login"));
    }

    /** 关闭登录相关页面 */
    public static void sendKillLogBroadcast(Context context) {
        context.sendBroadcast(new Intent("com.octinn.kill_log"));
    }

    /** 关闭引导页 */
    public static void sendKillGuideBroadcast(Context context) {
        context.sendBroadcast(new Intent("com.octinn.kill_guide"));
    }

    /** 分享结果：result 是否成功，platform 分享平台 */
    public static void sendShareResultBroadcast(Context context, boolean result, int platform) {
        Intent intent = new Intent("com.octinn.shareresult");
        intent.putExtra("result", result);
        intent.putExtra("platform", platform);
        context.sendBroadcast(intent);
    }

    /** 用户设置已从服务器同步，需要刷新的页面重新读取 */
    public static void sendSettingsBroadcast(Context context) {
        context.sendBroadcast(new Intent("com.octinn.person.update"));
    }

    /** 收到新的塔罗消息 */
    public static void sendTarotComeBroadcast(Context context) {
        context.sendBroadcast(new Intent("com.octinn.tarot.come"));
    }

    /** 用户资料已修改 */
    public static void sendUpdateUminfoBroadcast(Context context) {
        context.sendBroadcast(new Intent("com.octinn.updateforuminfo"));
    }
}
