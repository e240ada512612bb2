/*
 * Keeps the user's notice and cloud settings in AppPrefs in step with the server. fetchSettings
 * downloads the settings, writes them into AppPrefs through applySettings and broadcasts the
 * change. uploadSettings builds the same fields from AppPrefs with buildSettings and sends them as
 * JSON in a PUT. An upload-success flag in AppPrefs records whether the last upload went through,
 * and syncSettingsIfNeeded uploads again only while that flag is false.
 */
package com.talnedor.app.utils;

import android.content.Context;

import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.tlpzbw.api.parser.ObjectParser;
import com.talnedor.tlpzbw.api.parser.StringMapParser;
import com.talnedor.app.entity.NoticeSettings;
import com.talnedor.app.http.RequestManager;
import com.talnedor.app.http.RequestParams;

/**
 *
 * 与服务器同步用户设置。
 */
public class UserSettingSync {
    private final String settingUrl = "https://api.service.example/user/setting";

    Context context;

    /**
     * A null context is replaced by the application context, so the prefs calls below always have
     * one.
     */
    public UserSettingSync(Context context) {
        this.context = context;
        if (this.context == null) {
            this.context = MyApplication.getInstance().getApplicationContext();
        }
    }

    public void fetchSettings() {
        // Fetches return silently when offline, and network errors are ignored, so the local
        // settings stay unchanged.
        if (!BirthdayApi.isNetworkConnected(context)) {
            return;
        }

        RequestManager.getInstance()
                .getWithParams(settingUrl, null, new ObjectParser(), new ResultCallback<NoticeSettings>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(ApiException exception) {

                    }

                    @Override
                    public void onResult(int httpCode, NoticeSettings result) {
                        if (result == null) {
                            return;
                        }

                        applySettings(result);

                        // The broadcast goes out after applySettings has written every value, so
                        // receivers read the new settings.
                        Broadcasts.sendSettingsBroadcast(context);
                    }

                });

    }

    public void syncSettingsIfNeeded() {
        boolean isUploadSuccess = AppPrefs.isUploadSuccess(MyApplication.getInstance().getApplicationContext());

        if (!isUploadSuccess) {
            uploadSettings();
        }
    }

    public void uploadSettings() {
        // Clearing the flag when offline or logged out makes a later syncSettingsIfNeeded call try
        // again.
        if (!BirthdayApi.isNetworkConnected(MyApplication.getInstance().getApplicationContext())
                || !MyApplication.getInstance().isLoggedIn()) {
            AppPrefs.setUploadSuccess(MyApplication.getInstance().getApplicationContext(), false);
            return;
        }

        NoticeSettings setting = buildSettings();

        // An empty JSON body skips the upload without touching the flag.
        if (StringUtils.isEmpty(setting.toJson())) {
            return;
        }

        RequestManager.getInstance().put(settingUrl, new RequestParams(setting.toJson()), new StringMapParser(),
                new ResultCallback<ParamRequest>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onError(ApiException exception) {
                        AppPrefs.setUploadSuccess(MyApplication.getInstance().getApplicationContext(), false);
                    }

                    @Override
                    public void onResult(int httpCode, ParamRequest result) {
                        // Any result marks success, whatever httpCode is.
                        AppPrefs.setUploadSuccess(MyApplication.getInstance().getApplicationContext(), true);
                    }
                });
    }

    public NoticeSettings buildSettings() {
        NoticeSettings setting = new NoticeSettings();

        // 提醒时间在本地是分钟数，而云端是秒数
        setting.setAlertTime(AppPrefs.getNoticeTime(context) * 60);
        setting.setNoticeCenterBirthDay(AppPrefs.isNoticationCurrentAlways(context) ? 1 : 0);

        setting.setVibrate(AppPrefs.isVibrator(context) ? 1 : 0);
        setting.setSpecialDay(AppPrefs.isSpecialBirthday(context) ? 1 : 0); // 特殊日提醒
        setting.setFortuneSub(AppPrefs.isDailyForecast(context) ? 1 : 0); // 订阅每日运势消息推送
        setting.setSpecialRemind(AppPrefs.isSpecialDay(context) ? 1 : 0);

        // 云端设置
        setting.setShareBirth(AppPrefs.isCloudBirthShare(context) ? 1 : 0);
        setting.setIsLichun(AppPrefs.isLichun(context) ? 1 : 0);
        setting.setIsXusui(AppPrefs.isNominalAge(context) ? 1 : 0);
        // Any nonzero local value is sent as 2, while applySettings stores the server's value
        // unchanged.
        setting.setAutoBackup(AppPrefs.getAutoBackup(context) != 0 ? 2 : 0); // 开启自动备份时上传 2
        // Privacy and bless values go through as stored, unlike the flags converted to 1 or 0.
        setting.setPrivacyBirth(AppPrefs.getPrivacy(context));
        setting.setBlessPublic(AppPrefs.getBless(context));
        setting.setShowDetailToFollowing(AppPrefs.isShowMyName(context) ? 1 : 0);

        setting.setAutoAddNewBirth(AppPrefs.isAutoAddBirth(context) ? 1 : 0);

        return setting;
    }

    /**
     * Each flag becomes true only when the server value is exactly 1, so 0, 2 or any other number
     * turns it off.
     */
    public void applySettings(NoticeSettings result) {
        if (result == null) {
            return;
        }

        // 提醒时间在本地是分钟数，而云端是秒数
        int alertTime = result.getAlertTime();
        AppPrefs.setNoticeTime(context, alertTime / 60);
        AppPrefs.setNoticationCurrentAlways(context, result.getNoticeCenterBirthDay() == 1);
        AppPrefs.setVibrator(context, result.getVibrate() == 1);
        AppPrefs.setSpecialBirthday(context, result.getSpecialDay() == 1);
        AppPrefs.setDailyForecast(context, result.getFortuneSub() == 1);
        AppPrefs.setSpecialDay(context, result.getSpecialRemind() == 1);

        // 云端设置
        AppPrefs.setCloudBirthShare(context, result.getShareBirth() == 1);
        AppPrefs.setLichun(context, result.getIsLichun() == 1);
        AppPrefs.setNominalAge(context, result.getIsXusui() == 1);
        AppPrefs.setAutoBackup(context, result.getAutoBackup());
        AppPrefs.setPrivacy(context, result.getPrivacyBirth());
        AppPrefs.setBless(context, result.getBlessPublic());
        AppPrefs.setShowMyName(context, result.getShowDetailToFollowing() == 1);
        AppPrefs.setAutoAddBirth(context, result.getAutoAddNewBirth() == 1);

    }
}
