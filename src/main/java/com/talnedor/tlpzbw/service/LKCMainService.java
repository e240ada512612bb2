/*
 * On each start, gets an auth token from TokenManager, calls BirthdayApi.signTarot with that token
 * and user id, and opens TarotSignActivity with the continuous sign-in day count and sign status
 * from the reply. The work runs in nested callbacks. Each onError or onSuccess/onResult path ends
 * in stopSelf, whether or not the activity is started. START_NOT_STICKY keeps the system from
 * restarting the service by itself.
 */
package com.talnedor.tlpzbw.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talnedor.tlpzbw.TarotSignActivity;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.datasource.TokenManager;
import com.talnedor.app.entity.AuthToken;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class LKCMainService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        // The call returns at once. The service stays alive until one of the callbacks calls
        // stopSelf.
        launchSignActivity();
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void launchSignActivity() {
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException exception) {
                stopSelf();
            }

            @Override
            public void onSuccess(AuthToken authToken) {
                // A null token is treated like a token error: the service stops without calling
                // the API.
                if (authToken == null) {
                    stopSelf();
                    return;
                }

                BirthdayApi.signTarot(authToken.getToken(), authToken.getUserId(), new ResultCallback<ParamRequest>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResult(int retCode, ParamRequest param) {
                        if (param == null) {
                            stopSelf();
                            return;
                        }

                        // signDay stays 0 when "continuous_days" is missing or not numeric. "5"
                        // gives 5; "abc" or null gives 0.
                        int signDay = 0;
                        try {
                            signDay = Integer.parseInt(param.getParam("continuous_days"));
                        } catch (Exception e) {
                        }
                        // True only for the exact string "1"; "0", "true" or a missing value give
                        // false.
                        boolean isSign = "1".equals(param.getParam("status"));

                        Intent intent = new Intent(getApplicationContext(), TarotSignActivity.class);
                        // NEW_TASK is required to start an activity from a Service context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("signDay", signDay);
                        intent.putExtra("isSign", isSign);
                        startActivity(intent);
                        stopSelf();
                    }

                    @Override
                    public void onError(ApiException exception) {
                        stopSelf();
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
