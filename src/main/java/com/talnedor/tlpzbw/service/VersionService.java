package com.talnedor.tlpzbw.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.talnedor.tlpzbw.AppUpdateActivity;
import com.talnedor.tlpzbw.R;
import com.talnedor.app.utils.CommonUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 后台下载新版本：AppUpdateActivity 的下载线程继续下载（进度在 AppUpdateActivity.progress），
 * 这里每秒在通知栏显示一次进度，下载完成后撤掉通知并停止。
 */
public class VersionService extends Service {
    private final int notificationId = 10100002;
    private final int intervalMillis = 1000;

    private NotificationManager notificationManager;
    private Handler handler = new Handler();

    private Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            int progress = AppUpdateActivity.progress;
            if (progress >= 100) {
                notificationManager.cancel(notificationId);
                stopSelf();
                return;
            }
            Notification.Builder builder = CommonUtils.buildNotification(getApplicationContext(),
                    "塔罗牌占卜屋正在下载", "已下载" + progress + "%", false, null);
            builder.setSmallIcon(R.drawable.appicon);
            builder.setProgress(100, progress, false);
            builder.setOngoing(true);
            Notification notification = builder.getNotification();
            notificationManager.notify(notificationId, notification);
            VdsAgent.onNotify(notificationManager, notificationId, notification);
            handler.postDelayed(this, intervalMillis);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        handler.removeCallbacks(updateProgress);
        handler.post(updateProgress);
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(updateProgress);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
