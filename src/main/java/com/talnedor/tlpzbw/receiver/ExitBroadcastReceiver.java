/*
 * Ends the app's own process when a broadcast arrives while the network is disconnected or no
 * token is stored, and otherwise does nothing. The intent's action and extras are never examined,
 * so any broadcast delivered here triggers the check.
 */
package com.talnedor.tlpzbw.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talnedor.api.BirthdayApi;
import com.talnedor.app.utils.AppPrefs;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class ExitBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
       VdsAgent.onBroadcastReceiver(this, context, intent);
        System.out.println("exit receiver.....");
        // 网络没有链接或没有token时，退出应用
        if (!BirthdayApi.isNetworkConnected(context) || !AppPrefs.hasToken(context)) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
