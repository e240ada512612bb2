package com.talnedor.tlpzbw.service;

import org.json.JSONException;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.FeedPage;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.BirthdayAlarm;
import com.talnedor.app.utils.UserSettingSync;
import com.talnedor.reminder.dao.ReminderDao;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;

/**
 * 常驻的核心服务：每次启动时重新设置生日提醒闹钟、取服务器上的提醒事件，并补传上次没有上传成功的提醒设置。
 * 本地生日表在启动时和每次好友变化（"com.octinn.person.update"，如删除之后）时从服务器拉取。
 */
public class CoreService extends Service {

    private final BroadcastReceiver personReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            pullBirthdays();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(personReceiver, new IntentFilter("com.octinn.person.update"));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(personReceiver);
        super.onDestroy();
    }

    private void pullBirthdays() {
        BirthdayApi.pullBirthdays(new ResultCallback<FeedPage>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(int statusCode, FeedPage result) {
                ReminderDao.getInstance().restoreBirthdays(result);
            }

            @Override
            public void onError(ApiException e) {
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        BirthdayAlarm.setBirthdaysAlarm(getApplicationContext());
        pullBirthdays();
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
