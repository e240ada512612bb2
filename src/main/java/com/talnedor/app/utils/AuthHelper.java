/*
 * Keeps the signed-in session in step across login and logout. login calls loginWithCredentials
 * with empty WeChat credentials, so only the credentials variant can fetch a WeChat profile.
 * loginWithCredentials saves the account and profile, cancels pending API requests and fetches
 * settings. It then clears the stored token and asks TokenManager for a new one. Both token
 * outcomes broadcast the login state, start GrowingIO, refresh the auditing status and call
 * listener.onFinish, the last two only when a listener is given. logout wipes local data, cookies
 * and web storage, requests a fresh token, then finishes the activity.
 */
package com.talnedor.app.utils;

import android.app.Activity;
import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;
import android.widget.Toast;

import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.LoginResult;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.datasource.TokenManager;
import com.talnedor.reminder.dao.ReminderDao;
import com.talnedor.app.entity.WechatUser;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.Person;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.umeng.analytics.MobclickAgent;

public class AuthHelper {

    /**
     * Passes "" for both WeChat values, so the profile lookup in loginWithCredentials is skipped.
     */
    public static void login(final Activity activity, LoginResult selection, final LoginListener listener) {
        loginWithCredentials(activity, selection, "", "", listener);
    }

    /**
     * listener may be null. When it is given, onStart runs before any state changes and onFinish
     * runs once the token request ends, whether it succeeds or fails.
     */
    public static void loginWithCredentials(final Activity activity, LoginResult selection, final String accessToken, final String openId, final LoginListener listener) {
        if(listener != null) {
            listener.onStart();
        }

        AppPrefs.setSyncTime(0);
        AppPrefs.saveAccount(activity, selection.getUser());
        AppPrefs.saveUserMsg(activity, selection.getProfile(), true);
        BirthdayApi.cancelRequests();
        new UserSettingSync(null).fetchSettings();
        // Both values must be non-empty; an empty access token or openId skips the lookup, and a
        // failed lookup changes nothing.
        if(StringUtils.isNotEmpty(accessToken) && StringUtils.isNotEmpty(openId)) {
            BirthdayApi.getWeixinUserInfo(accessToken, openId, new ResultCallback<WechatUser>() {
                @Override
                public void onStart() {
                }
                @Override
                public void onResult(int code, WechatUser result) {
                    // Fills only fields that are still empty, so a title or link URL already saved
                    // for the user is kept. The merged profile is then saved through the
                    // application context rather than the activity.
                    Person feed = MyApplication.getInstance().getUserInfo();
                    if(StringUtils.isEmpty(feed.getTitle())) {
                        feed.setTitle(result.getNickname());
                    }
                    if(StringUtils.isEmpty(feed.getLinkUrl())) {
                        feed.setLinkUrl(result.getHeadImgUrl());
                    }
                    Context ctx = MyApplication.getInstance().getApplicationContext();
                    AppPrefs.saveUserMsg(ctx, feed, true);
                }

                @Override
                public void onError(ApiException e) {
                }
            });
        }

        // The old token is cleared before the new request. Both callbacks below send the login
        // broadcast, so receivers hear of the login even when no token comes back.
        AppPrefs.clearToken();
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onSuccess(AuthToken result) {
                Toast t = Toast.makeText(activity, "登录成功！", Toast.LENGTH_SHORT);
                t.show();
                VdsAgent.showToast(t);
                Broadcasts.sendLoginBroadcast(activity);
                MyApplication.getInstance().initGrowingIO();
                // The auditing status is refreshed only when a listener was passed, since this
                // block is skipped for a null listener.
                if (listener != null) {
                    refreshAuditingStatus(activity);
                    listener.onFinish();
                }

                //clear mark
                AppPrefs.clearRecruitMark();
                // These are the same marks and login state that logout clears. Here they are reset
                // only on a successful token response, not in onError.
                AppPrefs.clearMarketMark();
                AppPrefs.clearShowMark();
                AppPrefs.clearNotMark();
                AppPrefs.clearRush();
                AppPrefs.setLoginState(0);
            }

            @Override
            public void onError(ApiException error) {
                // The error path shows no toast and leaves the marks set before login as they
                // were.
                Broadcasts.sendLoginBroadcast(activity);
                MyApplication.getInstance().initGrowingIO();
                if (listener != null) {
                    refreshAuditingStatus(activity);
                    listener.onFinish();
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * A null or finishing activity makes logout do nothing at all, so no data is cleared in that
     * case.
     */
    public static void logout(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AppPrefs.setShowBackupDialog(true);
        // Removes every locally stored reminder, together with the account, user info and marks
        // cleared below.
        ReminderDao.getInstance().deleteAll();
        AppPrefs.setSyncTime(0);
        AppPrefs.clearAccount(activity);
        AppPrefs.clearUserInfo(activity);
        AppPrefs.clearUserMsg(activity);
        //clear mark
        AppPrefs.clearRecruitMark();
        AppPrefs.clearMarketMark();
        AppPrefs.clearShowMark();
        AppPrefs.clearNotMark();
        AppPrefs.clearRush();
        AppPrefs.setLoginState(0);

        BirthdayApi.cancelRequests();
        // Backdates the last backup hint by nine days: 9*24*60*60*1000 = 777,600,000 ms. This
        // still fits in an int before it is subtracted from the long timestamp.
        AppPrefs.setLastHintBackup(activity, System.currentTimeMillis() - 9 * 24 * 60 * 60 * 1000);
        clearCookies(activity);

        MobclickAgent.onProfileSignOff();
        // The shopping market data is cleared only when a shopping master is set, and the master
        // is then reset to "".
        if (StringUtils.isNotEmpty(AppPrefs.getShoppingMaster())) {
            AppPrefs.clearShoppingMarket();
            AppPrefs.setShoppingMaster("");
        }
        AppPrefs.clearToken();
        // Both outcomes send the login broadcast, so listeners learn of the logged-out state even
        // if no token is returned.
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(AuthToken result) {
                Broadcasts.sendLoginBroadcast(activity);
            }

            @Override
            public void onError(ApiException error) {
                Broadcasts.sendLoginBroadcast(activity);
            }
        });
        // finish() does not end this method, so clearLiveEntity still runs after it.
        activity.finish();
        AppPrefs.clearLiveEntity();
    }

    /**
     * Removes all WebView cookies and all WebStorage data. CookieSyncManager.createInstance has to
     * come before the getInstance().sync() call at the end, because getInstance throws if no
     * instance was created.
     */
    private static void clearCookies(Activity mContext) {
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.removeSessionCookie();
        cookieManager.removeExpiredCookie();
        WebStorage webStorage = WebStorage.getInstance();
        webStorage.deleteAllData();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Asks the server whether review is still running and stores the answer as a "review over"
     * flag. A failed request counts as over, unless the activity is finishing.
     */
    private static void refreshAuditingStatus(final Activity activity) {
        if(activity == null | activity.isFinishing()) {
            return;
        }
        BirthdayApi.fetchAuditingStatus(new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int code, ParamRequest result) {
                if (result == null) {
                    return;
                }
                // status 和 live_status 都等于 0 时视为审核中
                boolean isAuditing = "0".equals(result.getParam("status")) && "0".equals(result.getParam("live_status"));
                // The flag kept is whether the review is over; the live tab shows once it is.
                AppPrefs.setAuditingStatus(!isAuditing);
                // Posted for every non-null result, whatever the flag now is. For example, status
                // "0" with live_status "1" gives isAuditing false, stores true, then posts on
                // "autidting_overed".
                LiveEventBus.get()
                        .with("autidting_overed", String.class).post("autidting_overed");
            }

            @Override
            public void onError(ApiException e) {
                // On error the flag is set to true, unless the activity is already finishing.
                if (activity.isFinishing()) {
                    return;
                }
                AppPrefs.setAuditingStatus(true);
            }
        });
    }

    /**
     * Callbacks around a login: onStart before the account is saved, onFinish after the token
     * request completes.
     */
    public interface LoginListener {
        void onStart();
        void onFinish();
    }
}
