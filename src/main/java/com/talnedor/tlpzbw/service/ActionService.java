package com.talnedor.tlpzbw.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talnedor.tlpzbw.push.PushAction;
import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 执行推送带来的动作（extra "action" 中的 PushAction），动作完成后停止服务。
 */
public class ActionService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        final int id = startId;
        PushAction action = intent == null ? null : (PushAction) intent.getSerializableExtra("action");
        if (action == null) {
            stopSelf(id);
            return Service.START_NOT_STICKY;
        }
        action.setListener(new PushAction.CompletionListener() {
            @Override
            public void onComplete() {
                stopSelf(id);
            }
        });
        try {
            action.perform(this);
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf(id);
        }
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
