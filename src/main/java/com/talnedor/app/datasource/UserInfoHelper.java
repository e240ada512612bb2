/*
 * Fetches the user's birthday moments from the server, either the full set or a from/size range of
 * upcoming ones, after getting a token from TokenManager. Both methods answer a 432 by clearing
 * the stored token and calling themselves again, token step included. They count those retries in
 * one static field, so when both run at once a retry in one uses up part of the other's budget.
 */
package com.talnedor.app.datasource;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.BirthdayGroup;
import com.talnedor.app.utils.AppPrefs;

public class UserInfoHelper {
    /**
     * Reset to 0 on success, on any non-432 error and when the budget is spent.
     */
    static int retryCount = 0;

    public static void fetchUserInfo(UserInfoCallback callback){

        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onStart() {
                if (callback != null){
                    callback.onStart();
                }
            }

            @Override
            public void onSuccess(AuthToken authToken) {
                // The token and user id come from the same AuthToken, so a retry after clearing
                // the token sends a freshly fetched pair.
                BirthdayApi.getMoments(authToken.getToken(), authToken.getUserId(), new ResultCallback<BirthdayGroup>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(int reqId, BirthdayGroup result) {
                        retryCount = 0;
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Trace with retryCount at 0: the first 432 makes it 1 and retries, and
                        // the second makes it 2 and retries. The third finds 2 > 1, resets it and
                        // reports the error.
                        if (e.getCode() == 432) {
                            AppPrefs.clearToken();
                            if (retryCount > 1) {
                                retryCount = 0;
                                if (callback != null) {
                                    callback.onError(e);
                                }
                            } else {
                                retryCount++;
                                fetchUserInfo(callback);
                            }
                        } else {
                            retryCount = 0;
                            if (callback != null) {
                                callback.onError(e);
                            }
                        }
                    }
                });
            }

            // Token failures pass straight through, with no token clearing and no retry.
            @Override
            public void onError(ApiException e) {
                if (callback != null){
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * Same token and retry flow as fetchUserInfo. from and size go unchanged to getFutureMoments
     * and are kept for each retry.
     */
    public static void fetchUserInfoByRange(int from, int size, UserInfoCallback callback){
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onStart() {
                if (callback != null){
                    callback.onStart();
                }
            }

            @Override
            public void onSuccess(AuthToken authToken) {
                BirthdayApi.getFutureMoments(from, size, authToken.getToken(), authToken.getUserId(), new ResultCallback<BirthdayGroup>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(int reqId, BirthdayGroup result) {
                        retryCount = 0;
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Shares retryCount with fetchUserInfo. If a concurrent fetchUserInfo
                        // retry left it at 1, this call gets one retry before 2 > 1 reports the
                        // error.
                        if (e.getCode() == 432) {
                            AppPrefs.clearToken();
                            if (retryCount > 1) {
                                retryCount = 0;
                                if (callback != null) {
                                    callback.onError(e);
                                }
                            } else {
                                retryCount++;
                                fetchUserInfoByRange(from, size, callback);
                            }
                        } else {
                            retryCount = 0;
                            if (callback != null) {
                                callback.onError(e);
                            }
                        }
                    }
                });
            }

            // Token failures are reported as they are, without retrying.
            @Override
            public void onError(ApiException e) {
                if (callback != null){
                    callback.onError(e);
                }
            }
        });
    }


    /**
     * Used by both methods, and onSuccess receives the server's BirthdayGroup as returned.
     */
    public interface UserInfoCallback{
        void onStart();
        void onSuccess(BirthdayGroup group);

        void onError(ApiException e);
    }
}
