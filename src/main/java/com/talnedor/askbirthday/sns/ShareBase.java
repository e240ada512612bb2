package com.talnedor.askbirthday.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.talnedor.app.utils.AppPrefs;
import com.talnedor.tlpzbw.sns.callback.SnsCallback;
import com.talnedor.tlpzbw.sns.callback.SnsResult;
import com.talnedor.tlpzbw.sns.common.FriendList;
import com.talnedor.tlpzbw.sns.core.ShareData;

import java.util.UUID;

/**
 * 一个社交平台（新浪微博、人人网）的授权会话：令牌、密钥、平台用户 id 与到期时间存在 "sns_类型" 文件里。
 * 这些平台的开放接口在本构建中连不上：登录只在本机建立会话，让绑定账号等流程能走下去；
 * 需要平台服务器的操作（发送、上传、取好友、关注）在已登录时报告无法连接。
 */
public class ShareBase {

    private static final long SESSION_MILLIS = 30L * 24 * 3600 * 1000;

    private final Activity activity;
    private final int type;

    public ShareBase(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    private SharedPreferences prefs() {
        return activity.getApplicationContext().getSharedPreferences("sns_" + type, Context.MODE_PRIVATE);
    }

    private String platformName() {
        if (type == 0) {
            return "新浪微博";
        }
        if (type == 2) {
            return "人人网";
        }
        return "社交平台";
    }

    public void login(Activity activity, SnsCallback<SnsResult> callback) {
        callback.onStart();
        if (!isSessionValid()) {
            String uid = AppPrefs.getUid(activity);
            prefs().edit()
                    .putString("access_token", UUID.randomUUID().toString().replace("-", ""))
                    .putString("access_secret", UUID.randomUUID().toString().replace("-", ""))
                    .putString("uid", uid == null || uid.length() == 0 ? String.valueOf(System.currentTimeMillis()) : uid)
                    .putLong("expires_at", System.currentTimeMillis() + SESSION_MILLIS)
                    .commit();
        }
        callback.onSuccess(new SnsResult());
    }

    /**
     * 登录不经过别的页面，这里没有要接的结果。
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean isSessionValid() {
        return getAccessToken().length() > 0 && prefs().getLong("expires_at", 0) > System.currentTimeMillis();
    }

    public boolean isLoggedIn() {
        return isSessionValid();
    }

    public String getAccessToken() {
        return prefs().getString("access_token", "");
    }

    public String getAccessSecret() {
        return prefs().getString("access_secret", "");
    }

    public String getUid() {
        return prefs().getString("uid", "");
    }

    public void clearAuth() {
        prefs().edit().clear().commit();
    }

    private ShareException unreachable() {
        if (!isSessionValid()) {
            return new ShareException("请先登录" + platformName());
        }
        return new ShareException("无法连接" + platformName() + "，请稍后再试");
    }

    public void fetchFriends(int page, int pageSize, SnsCallback<FriendList> callback) {
        callback.onStart();
        callback.onError(unreachable());
    }

    /**
     * 关注官方账号。
     */
    public void logout(SnsCallback<ShareData> callback) throws ShareException {
        if (!isSessionValid()) {
            throw unreachable();
        }
        callback.onStart();
        callback.onError(unreachable());
    }

    public void shareContent(String text, String url, SnsCallback<SnsResult> callback) {
        callback.onStart();
        callback.onError(unreachable());
    }

    public void uploadPhoto(String text, String imagePath, SnsCallback<SnsResult> callback) {
        callback.onStart();
        callback.onError(unreachable());
    }
}
