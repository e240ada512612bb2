package com.talnedor.tlpzbw.service;

import org.json.JSONException;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talnedor.api.BirthdayApi;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.BirthdayAlarm;
import com.talnedor.app.utils.UserSettingSync;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;

/**
 * 常驻的核心服务：每次启动时重新设置生日提醒闹钟、取服务器上的提醒事件，并补传上次没有上传成功的提醒设置。
 */
public class CoreService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        BirthdayAlarm.setBirthdaysAlarm(getApplicationContext());
        // 再取服务器按已存的生日算出的提醒事件（ItemsParser 收到后存下并重设闹钟）
        BirthdayApi.uploadBirthdayItems(new ArrayList<Person>(), null);
        new UserSettingSync(getApplicationContext()).syncSettingsIfNeeded();
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
