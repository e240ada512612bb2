package com.talnedor.askbirthday.sns;

import android.app.Activity;

/**
 * 按平台类型取社交平台的会话：0 为新浪微博，2 为人人网。
 */
public class ShareFactory {

    public static ShareBase getInstance(Activity activity, int type) {
        return new ShareBase(activity, type);
    }
}
