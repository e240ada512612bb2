/*
 * Fetches a page of recommended buddies from the server, given a start offset, a page size, a
 * keyword and the city text of a bound account, after getting a token from TokenManager. A 432
 * reply clears the stored token and reruns the whole query, token step included, and a static
 * counter caps this at three requests.
 */
package com.talnedor.app.datasource;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.SnsAccount;
import com.talnedor.app.entity.PersonList;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.CommonUtils;

public class RecordHelper {
    private static volatile RecordHelper instance;
    /**
     * Shared by every queryRecords call in the process. It is reset to 0 on success, on a non-432
     * error and when the budget is spent.
     */
    static int retryCount = 0;

    public static void queryRecords(int from, int size, String keyword, RecordCallback callback){
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onStart() {
                if (callback != null){
                    callback.onStart();
                }
            }

            @Override
            public void onSuccess(AuthToken authToken) {
                // With no KIND_5 account bound, the city stays an empty string and is still sent
                // with the request.
                SnsAccount cityInfo = CommonUtils.findBoundAccount(SnsAccount.KIND_5);
                String cityName = "";
                if (cityInfo != null) {
                    cityName = cityInfo.getIntro();
                }
                BirthdayApi.getBuddyRecommend(from, size, keyword, cityName, authToken.getToken(), authToken.getUserId(), new ResultCallback<PersonList>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(int reqId, PersonList result) {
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
                                // The same from, size and keyword are reused, so the retry asks
                                // for the identical page.
                                queryRecords(from, size, keyword, callback);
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

            @Override
            public void onError(ApiException e) {
                if (callback != null){
                    callback.onError(e);
                }
            }
        });
    }

    public interface RecordCallback{
        void onStart();
        void onSuccess(PersonList list);
        void onError(ApiException e);
    }
}
