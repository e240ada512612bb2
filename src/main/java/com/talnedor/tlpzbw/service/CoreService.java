package com.talnedor.tlpzbw.service;

import org.json.JSONException;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talnedor.app.utils.BirthdayAlarm;
import com.talnedor.app.utils.UserSettingSync;
import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 常驻的核心服务：每次启动时重新设置生日提醒闹钟，并补传上次没有上传成功的提醒设置。
 */
public class CoreService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        BirthdayAlarm.setBirthdaysAlarm(getApplicationContext());
        new UserSettingSync(getApplicationContext()).syncSettingsIfNeeded();
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
