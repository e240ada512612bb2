/*
 * Syncs contact birthdays with the server in a fixed chain of steps. When the sync preference is
 * on, a background task loads contacts, and those needing upload are sent. Server birthdays are
 * then pulled into the local reminder store, and after a two-second delay the member group list is
 * fetched with an auth token. Each step starts from the previous step's callback, so listener
 * events come in the order onLoadStart, onUploaded, onPulled, then onResult or onFailed. onEmpty
 * ends the chain early. The fields set by start are read by every later callback, which returns
 * quietly once the activity is finishing.
 */
package com.talnedor.app.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.AsyncTask;
import android.os.Handler;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.FeedPage;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.datasource.TokenManager;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.MemberGroup;
import com.talnedor.app.entity.Person;
import com.talnedor.reminder.dao.ReminderDao;

import java.util.ArrayList;

/**
 * 数据同步时先上传，在拉取。
 */
public class DataSyncer {
    /**
     * Supplies the ContentResolver for loading contacts and is checked with isFinishing before
     * each step continues, so a closed screen stops the chain.
     */
    private Activity activity;
    private SyncListener listener;
    /**
     * Picks the final list request: true uses getSimpleBirthdayList, false uses getBirthdayList.
     */
    private boolean forceRefresh;


    /**
     * A normal run calls onLoadStart, onUploaded and onPulled in turn, then exactly one of
     * onResult or onFailed; onEmpty replaces the whole sequence when sync is off or no contacts
     * load.
     */
    public interface SyncListener {
        /**
         * 开始读取数据 (本地)
         */
        void onLoadStart();

        /**
         * 读取到列表为空(本地)
         */
        void onEmpty();

        /**
         * 上传完成(网络)
         */
        void onUploaded();

        /**
         * 拉取完成(网络)
         */
        void onPulled();

        /**
         * Final success, delivered with the HTTP status code and the group returned by the list
         * request.
         */
        void onResult(int code, MemberGroup bean);

        /**
         * Final failure, raised only when the token or the list request fails; upload and pull
         * errors never reach it.
         */
        void onFailed();
    }

    /**
     * Each call builds a new instance. Calling start twice on one instance would overwrite the
     * fields that the first run's callbacks still read.
     */
    public static DataSyncer create() {
        return new DataSyncer();
    }

    public void start(Activity activity, SyncListener listener) {
        start(activity, false, listener);
    }

    /**
     * The fields are stored before the task runs because every later callback reads them. When
     * sync is disabled, only onEmpty is called, without onLoadStart.
     */
    public void start(Activity activity, boolean forceRefresh, SyncListener listener) {
        this.forceRefresh = forceRefresh;
        this.listener = listener;
        this.activity = activity;

        if (AppPrefs.isSyncEnabled(activity)) {
            new LoadTask().execute();
        } else if (this.listener != null) {
            this.listener.onEmpty();
        }
    }

    /**
     * Filters on needsUpload and sends the matches in one request. For example, 5 contacts with 2
     * pending give one upload of 2, while 0 pending skips straight to the pull. Upload success and
     * error are handled the same way, so the pull always follows.
     */
    private void uploadPending(ArrayList<Person> os) {
        ArrayList<Person> pendingList = new ArrayList<Person>();
        for (Person po : os) {
            if (po.needsUpload()) {
                pendingList.add(po);
            }
        }

        if (pendingList.size() > 0) {
            BirthdayApi.uploadBirthdays(pendingList, new ResultCallback<ParamRequest>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResult(int statusCode, ParamRequest result) {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    if (listener != null) {
                        listener.onUploaded();
                    }

                    fetchRemote();
                }

                @Override
                public void onError(ApiException exception) {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    if (listener != null) {
                        listener.onUploaded();
                    }

                    fetchRemote();
                }
            });

        } else {// 没有待上传的数据，直接去拉取
            if (listener != null) {
                listener.onUploaded();
            }
            fetchRemote();
        }
    }

    /**
     * On success the pulled page is restored into ReminderDao before the activity check, so local
     * data is updated even if the screen is closing. On error nothing is restored, but the chain
     * still moves on.
     */
    private void fetchRemote() {
        BirthdayApi.pullBirthdays(new ResultCallback<FeedPage>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int statusCode, FeedPage result) {
                ReminderDao.getInstance().restoreBirthdays(result);
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                scheduleFinish();
            }

            @Override
            public void onError(ApiException exception) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                scheduleFinish();
            }
        });
    }

    /**
     * new Handler() binds to the Looper of the thread running this callback, so that thread must
     * have one. The 2000 ms delay separates onPulled from the final list request.
     */
    private void scheduleFinish() {
        if (listener != null) {
            listener.onPulled();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(forceRefresh){
                    syncPrimary();
                } else{
                    syncSecondary();
                }
            }
        }, 2000L);
    }

    /**
     * Gets an auth token first and passes its user id and token string to the full list request;
     * token or list errors both end in onFailed.
     */
    private void syncSecondary() {
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(AuthToken token) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }


                BirthdayApi.getBirthdayList(token.getUserId(), token.getToken(),
                        new ResultCallback<MemberGroup>() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onResult(int statusCode, MemberGroup result) {
                                if (activity == null || activity.isFinishing()) {
                                    return;
                                }
                                if (listener != null) {
                                    listener.onResult(statusCode, result);
                                }
                            }

                            @Override
                            public void onError(ApiException exception) {
                                if (activity == null || activity.isFinishing()) {
                                    return;
                                }
                                if (listener != null) {
                                    listener.onFailed();
                                }
                            }
                        });
            }

            // On token failure, onFailed is called as the final callback.
            @Override
            public void onError(ApiException exception) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (listener != null) {
                    listener.onFailed();
                }
            }
        });



    }

    /**
     * Same token-then-list flow as syncSecondary, but it calls the simple list endpoint used when
     * forceRefresh is set.
     */
    private void syncPrimary() {
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(AuthToken token) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }


                BirthdayApi.getSimpleBirthdayList(token.getUserId(), token.getToken(),
                        new ResultCallback<MemberGroup>() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onResult(int statusCode, MemberGroup result) {
                                if (activity == null || activity.isFinishing()) {
                                    return;
                                }
                                if (listener != null) {
                                    listener.onResult(statusCode, result);
                                }
                            }

                            @Override
                            public void onError(ApiException exception) {
                                if (activity == null || activity.isFinishing()) {
                                    return;
                                }
                                if (listener != null) {
                                    listener.onFailed();
                                }
                            }
                        });
            }

            // On token failure, onFailed is called as the final callback.
            @Override
            public void onError(ApiException exception) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (listener != null) {
                    listener.onFailed();
                }
            }
        });



    }


    /**
     * An inner class, so it reads the outer listener and activity. onPreExecute and onPostExecute
     * run on the UI thread and loading runs in the background.
     */
    class LoadTask extends AsyncTask<Void, Void, ArrayList<Person>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (listener != null) {
                listener.onLoadStart();
            }
        }

        @Override
        protected ArrayList<Person> doInBackground(Void... params) {
            return loadPending(params);
        }

        protected ArrayList<Person> loadPending(Void... params) {
            ContactsHelper contactsHelper = new ContactsHelper();
            // Runs off the UI thread and uses activity without a null check, so start must have
            // been given a non-null activity.
            ContentResolver contentResolver = activity.getContentResolver();
            return contactsHelper.loadContacts(contentResolver);
        }

        @Override
        protected void onPostExecute(ArrayList<Person> os) {
            onLoaded(os);
        }

        /**
         * A null or empty contact list ends the run with onEmpty; otherwise the upload step
         * begins.
         */
        protected void onLoaded(ArrayList<Person> os) {
            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (os == null || os.size() == 0) {
                if (listener != null) {
                    listener.onEmpty();
                }
                return;
            }

            uploadPending(os);
        }
    }

}
