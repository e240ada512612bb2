package com.talnedor.tlpzbw.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 把 AccountAuthenticator 交给系统账户管理（MyApplication.initSyncAccount 添加的同步账户）。
 */
public class AuthenticatorService extends Service {
    private AccountAuthenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = new AccountAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
