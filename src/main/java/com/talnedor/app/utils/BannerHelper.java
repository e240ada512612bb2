package com.talnedor.app.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * 邀请与分享的入口：通过微信发出询问生日的邀请，或用系统分享发出一段文字。
 */
public class BannerHelper {

    private Activity activity;

    public BannerHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 通过微信发给好友：command 为 2 时请对方告知生日，其他值发出自己的生日。
     */
    public void inquireLink(int command) {
        WeChatShareHelper.getInstance(activity, true).shareBirthdayInvite(command);
    }

    public static void shareText(Activity activity, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
