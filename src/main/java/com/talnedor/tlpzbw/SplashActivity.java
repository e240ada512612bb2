package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.BirthdayAlarm;
import com.talnedor.tlpzbw.service.CoreService;
import com.talnedor.tlpzbw.service.RemindService;

/**
 * 启动页：首次启动（未登录且从未启动过）进入新手引导 GuideForNew，否则进入主界面 MainFrameActivity。
 * 同时启动 CoreService、RemindService 并设置生日提醒闹钟。推送或微信带来的 extras 与链接原样交给下一个页面。
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int launchCount = AppPrefs.getAppLaunchCount(getApplicationContext());
        boolean firstRun = launchCount == 0 && !AppPrefs.hasToken(getApplicationContext());
        AppPrefs.setAppLaunchCount(getApplicationContext(), launchCount + 1);
        AppPrefs.incrementStartTimes();

        try {
            startService(new Intent(getApplicationContext(), CoreService.class));
            startService(new Intent(getApplicationContext(), RemindService.class));
        } catch (Exception e) {
        }
        BirthdayAlarm.setBirthdaysAlarm(getApplicationContext());

        Intent intent = new Intent();
        intent.setClass(this, firstRun ? GuideForNew.class : MainFrameActivity.class);
        if (!firstRun) {
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            intent.setData(getIntent().getData());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
        finish();
    }
}
