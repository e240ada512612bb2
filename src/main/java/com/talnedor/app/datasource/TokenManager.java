/*
 * Hands out an auth token: the cached one from AppPrefs while it is valid, otherwise a new one
 * from the server, which is saved and returned. A requesting flag marks a fetch in flight. A
 * caller that arrives meanwhile waits one second on the main looper, then takes the cached token
 * or starts over. A server error equal to expiredCode triggers a migration request, whose status
 * decides whether to wait and ask again, ask again at once, or fail. Other errors are retried
 * until failCount passes 3.
 */
package com.talnedor.app.datasource;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.StringUtils;

import org.json.JSONObject;

/**
 * 令牌帮助类
 *
 */
public class TokenManager {

    private static volatile TokenManager instance;
    private static String tag = "token";
    int expiredCode = 433;//migrations
    /**
     * Runs the one-second wait in getToken and the two-second wait while a migration is pending.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set at the start of requestToken and cleared when a token or a final error is delivered.
     * getToken reads it to keep a second caller from starting its own request.
     */
    private boolean requesting = false;
    /**
     * Static and reset by every getToken call, so each new caller restarts the count of
     * non-migration failures.
     */
    static int failCount = 0;


    private TokenManager(){

    }

    /**
     * Double-checked locking on a volatile field, so every caller shares one requesting flag.
     */
    public static TokenManager getInstance(){
        if (instance == null){
            synchronized (TokenManager.class){
                if (instance == null){
                    instance = new TokenManager();
                }
            }
        }
        return instance;
    }


    public synchronized void getToken(TokenCallback callback){
        failCount = 0;

        Log.e(tag, "getToken: " );

        // While a request is in flight, waits 1000 ms and then clears the flag itself. A valid
        // cached token is posted to the caller; otherwise getToken runs again and, with the flag
        // now false, starts its own request. onStart is not raised on this path until that new
        // request begins.
        if (requesting){
            Log.e(tag, "getToken: isRequesting" );
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AuthToken tokenInfo = AppPrefs.getTokenInfo();
                    requesting = false;
                    if (tokenInfo.isValid()){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null){
                                    callback.onSuccess(tokenInfo);
                                }
                            }
                        });
                    } else {
                        getToken(callback);
                    }
                }
            },1000);
        }else {
            // Passing true marks the first attempt, so onStart fires once; the internal retries
            // pass false.
            requestToken(callback, true);

        }
    }

    public synchronized void requestToken(TokenCallback callback, boolean fromThisMethod) {

        requesting = true;
        if (fromThisMethod){
            if (callback != null){
                callback.onStart();
            }
        }

        AuthToken cacheToken = AppPrefs.getTokenInfo();
        // A valid cached token is delivered synchronously on the calling thread, with no network
        // call.
        if (cacheToken.isValid()){

            if (callback != null){
                callback.onSuccess(cacheToken);
            }
            requesting = false;
        } else {
            BirthdayApi.getBrapiToken(new ResultCallback<ParamRequest>() {
                @Override
                public void onResult(int reqId, ParamRequest result) {
                    // The body's token, profileRepoUuid and expireAt are saved to AppPrefs before
                    // the caller hears of them, so later calls find a cached token. A missing
                    // field becomes an empty string or 0 through optString and optLong.
                    JSONObject rec = result.parseBody();
                    String token = rec.optString("token");
                    String uuid = rec.optString("profileRepoUuid");
                    long expireTime = rec.optLong("expireAt");
                    AppPrefs.saveTokenInfo(token, expireTime, uuid);

                    AuthToken latestInfo = new AuthToken();
                    latestInfo.setToken(token);
                    latestInfo.setUserId(uuid);
                    latestInfo.setExpireTime(expireTime);

                    if (callback != null){
                        callback.onSuccess(latestInfo);
                    }
                    requesting = false;
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onError(ApiException e) {
                    if (e.getCode() == expiredCode){
                        BirthdayApi.migrateBuddies(new ResultCallback<ParamRequest>() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onResult(int reqId, ParamRequest result) {
                                String status = result.getParam("status");

                                // "pending" polls by asking again after 2000 ms, "success" asks
                                // again at once, and "fail" reports a fixed-message ApiException
                                // and clears the flag.
                                if (StringUtils.isNotEmpty(status) && status.equals("pending")){
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            requestToken(callback,false);
                                        }
                                    },2000L);
                                } else if (StringUtils.isNotEmpty(status) && status.equals("success")){
                                    requestToken(callback,false);
                                } else if (StringUtils.isNotEmpty(status) && status.equals("fail")){
                                    if (callback != null){
                                        callback.onError(new ApiException("失败"));
                                    }
                                    requesting = false;
                                }
                            }

                            @Override
                            public void onError(ApiException e) {
                                if (callback != null){
                                    callback.onError(e);
                                }
                                requesting = false;
                            }
                        });
                    } else {
                        // Trace: failures 1, 2 and 3 each retry at once. The fourth consecutive
                        // failure makes failCount 4, which is > 3, so that error is reported and
                        // the flag is cleared.
                        failCount ++;
                        if (failCount > 3){
                            if (callback != null){
                                callback.onError(e);
                            }
                            requesting = false;
                        } else {
                            requestToken(callback,false);
                        }
                    }

                }
            });
        }
    }

    /**
     * onStart fires once per fresh request. Then exactly one of onSuccess or onError is called
     * once the request ends.
     */
    public interface TokenCallback{
        void onStart();
        void onSuccess(AuthToken authToken);
        void onError(ApiException e);
    }
}
