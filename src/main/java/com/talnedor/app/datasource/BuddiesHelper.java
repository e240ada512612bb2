/*
 * Moves buddy records between the app, the birthday server and the local reminder table. Upload
 * lists are split by link: items whose link starts with "file" go through the inherited
 * image-upload calls after the other items succeed, and the caller's callback is threaded through
 * both phases. fetchBuddy, syncBuddies and uploadBuddyBatch first get a token from TokenManager,
 * then call BirthdayApi. On a 432 reply they clear the stored token and call themselves again,
 * each bounded by its own counter on the singleton. Reads pull the server's birthdays into the
 * local table, query that table on a new thread and post the list back to the main looper.
 */
package com.talnedor.app.datasource;

import android.os.Handler;
import android.os.Looper;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.FeedPage;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.reminder.dao.ReminderDao;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.Place;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.StringUtils;

import java.util.ArrayList;

/**
 * Loads, uploads and syncs buddies; requests rejected with code 432 clear the token and are retried.
 */
public class BuddiesHelper extends ImageUploader{
    /**
     * Bound to the main looper, so the list posted by loadBuddiesByType reaches the caller on the
     * UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    private  String tag = "BuddiesHelper";
    private int timeoutMs = 2000;
    /**
     * Retry counters for fetchBuddy, syncBuddies and uploadBuddyBatch, in that order. They live on
     * the singleton, so overlapping calls of the same method share one budget. Each is reset to 0
     * on success, on a non-432 error and when its budget runs out.
     */
    int fileRetries = 0;
    int syncRetries = 0;
    int uploadRetries = 0;

    /**
     * Private, so the only instance comes from getInstance and one set of retry counters serves
     * every caller.
     */
    private BuddiesHelper(){

    }

    private static volatile BuddiesHelper instance;

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists. The inner
     * check stops two threads that both saw null from each building one. The volatile field
     * publishes the finished object to other threads.
     */
    public static BuddiesHelper getInstance(){
        if (instance == null){
            synchronized (BuddiesHelper.class){
                if (instance == null){
                    instance = new BuddiesHelper();
                }
            }
        }
        return instance;
    }

    // Items whose link starts with "file" are handled after all other items
    public synchronized void uploadBuddies(ArrayList<Person> itemList, StringListCallback callback){
        // A null or empty list fails at once with a fixed-message ApiException, and onStart is not
        // raised.
        if (itemList == null || itemList.size() == 0){
            if (callback != null){
                callback.onError(new ApiException("数据为空"));
            }
            return;
        }

        ArrayList<Person> fileItems = new ArrayList<>();
        ArrayList<Person> httpItems = new ArrayList<>();
        for (Person item : itemList){
            if (StringUtils.isNotEmpty(item.getLinkUrl()) && item.getLinkUrl().startsWith("file")){
                fileItems.add(item);
            } else {
                httpItems.add(item);
            }
        }
        if (httpItems.size() != 0){
            // Strictly greater: a list exactly batchSize long still goes through submitImages, and
            // one more item switches it to uploadInBatches.
            if (httpItems.size() > batchSize){
                uploadInBatches(httpItems,new StringListCallback(){

                    @Override
                    public void onStart() {
                        if (callback != null){
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onSuccess(ArrayList<String> resultList) {
                        // When file items remain, the caller's callback is handed to uploadImages,
                        // so the final onSuccess comes from that upload rather than from
                        // resultList.
                        if (fileItems.size() == 0){
                            if (callback != null){
                                callback.onSuccess(resultList);
                            }
                        } else {
                            uploadImages(fileItems,callback);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (callback != null){
                            callback.onError(e);
                        }
                        // Here a 432 only clears the stored token, after the error is reported;
                        // nothing is retried.
                        if (e.getCode() == 432){
                            AppPrefs.clearToken();
                        }
                    }
                });
            } else {
                // Wired like the batch branch; only the inherited call used for the non-file items
                // differs.
                submitImages(httpItems,new StringListCallback(){

                    @Override
                    public void onStart() {
                        if (callback != null){
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onSuccess(ArrayList<String> resultList) {
                        if (fileItems.size() == 0){
                            if (callback != null){
                                callback.onSuccess(resultList);
                            }
                        } else {
                            uploadImages(fileItems,callback);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (callback != null){
                            callback.onError(e);
                        }
                        if (e.getCode() == 432){
                            AppPrefs.clearToken();
                        }
                    }
                });
            }
        } else {
            // With no non-file items there is no wrapper to forward onStart, so it is raised here
            // before the file phase.
            if (callback != null){
                callback.onStart();
            }
            uploadImages(fileItems,callback);
        }



    }

    public void uploadBuddy(Person buddy, StringListCallback callback){
        // Wrapping one buddy in a list gives it the same link routing and empty-list check as a
        // full list.
        ArrayList<Person> list = new ArrayList<>();
        list.add(buddy);
        uploadBuddies(list,callback);
    }

    /**
     * Uploads a famous person as a buddy: name, avatar, gender, birth date with its calendar,
     * priority and reminder flags are copied onto a new Person.
     */
    public void uploadPlace(Place place, StringListCallback callback){
        Person buddy = new Person();
        buddy.setTitle(place.getName());
        // The avatar becomes the link, so an avatar path starting with "file" sends this buddy
        // through the file-upload phase of uploadBuddies.
        buddy.setLinkUrl(place.getAvatar());
        buddy.setState(place.getGender());
        buddy.setBirthYear(place.getBirthYear());
        buddy.setBirthMonth(place.getBirthMonth());
        buddy.setBirthDay(place.getBirthDay());
        buddy.setLunar(place.getLunar());
        buddy.setPriority(place.getPriority());
        buddy.setRemindFlags(place.getRemindFlags());
        uploadBuddy(buddy, callback);
    }

    /**
     * onStart runs on the calling thread. The user's birthdays are pulled from the server into the
     * local table first; the query then runs on a new thread, and the list is posted to the main
     * looper. There is no error callback.
     */
    public void loadBuddiesByType(int type, ListCallback callback){
        if (callback != null){
            callback.onStart();
        }
        // Built before the pull so that both outcomes of pullBirthdays can start the same query.
        Runnable query = new Runnable() {
            @Override
            public void run() {
                // Only type varies between callers; the first argument is the same fixed value for
                // every call.
                ArrayList<Person> list = ReminderDao.getInstance().queryByType(2,type);

                if (callback != null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(list);
                        }
                    });
                }
            }
        };
        // A failed pull (offline, not logged in) reads what the local table already holds.
        BirthdayApi.pullBirthdays(new ResultCallback<FeedPage>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int reqId, FeedPage backup) {
                // The restore finishes before the query thread starts, so the list read afterwards
                // includes the pulled birthdays.
                ReminderDao.getInstance().restoreBirthdays(backup);
                new Thread(query).start();
            }

            @Override
            public void onError(ApiException e) {
                new Thread(query).start();
            }
        });
    }

    public void loadBuddies(ListCallback callback){
        // Same pull-then-query flow as loadBuddiesByType, fixed to type 1.
        loadBuddiesByType(1,callback);
    }

    public void fetchBuddy(String id,ItemCallback callback){
        // onStart comes from the token step. Each 432 retry re-enters getToken, so it can raise
        // the caller's onStart again.
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onStart() {
                if (callback != null){
                    callback.onStart();
                }
            }

            @Override
            public void onSuccess(AuthToken authToken) {
                BirthdayApi.getBuddy(authToken.getToken(), authToken.getUserId(),id, new ResultCallback<Person>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(int reqId, Person item) {
                        fileRetries = 0;
                        if (callback != null){
                            callback.onSuccess(item);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Budget trace with fileRetries at 0: the first 432 makes it 1 and
                        // retries, and the second makes it 2 and retries. The third finds 2 > 1,
                        // resets to 0 and reports, so at most three requests go out per call.
                        if (e.getCode() == 432){
                            AppPrefs.clearToken();
                            if (fileRetries > 1){
                                fileRetries = 0;
                                if (callback != null){
                                    callback.onError(e);
                                }
                            } else {
                                fileRetries ++;
                                fetchBuddy(id,callback);
                            }
                        } else {
                            fileRetries = 0;
                            if (callback != null){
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
                // A token failure is reported first and then the token is cleared on 432; there is
                // no retry at this level.
                if (e.getCode() == 432){
                    AppPrefs.clearToken();
                }
            }
        });
    }

    /**
     * The whole list is sent through BirthdayApi.deleteBuddies. Success carries no data, which is
     * why SyncCallback.onSuccess takes no arguments.
     */
    public void syncBuddies(ArrayList<Person> buddyList, SyncCallback callback){
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onSuccess(AuthToken authToken) {

                BirthdayApi.deleteBuddies(buddyList, authToken.getToken(), authToken.getUserId(), new ResultCallback<ParamRequest>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(int reqId, ParamRequest result) {
                        syncRetries = 0;
                        if (callback != null){
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Same three-request budget as fetchBuddy, counted in syncRetries.
                        if (e.getCode() == 432){
                            AppPrefs.clearToken();
                            if (syncRetries > 1){
                                syncRetries = 0;
                                if (callback != null){
                                    callback.onError(e);
                                }
                            } else {
                                syncRetries ++;
                                syncBuddies(buddyList,callback);
                            }
                        } else {
                            syncRetries = 0;
                            if (callback != null){
                                callback.onError(e);
                            }
                        }
                    }
                });
            }

            // Token errors are passed on unchanged, and unlike fetchBuddy the stored token is not
            // cleared on 432 here.
            @Override
            public void onError(ApiException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    public void syncBuddy(Person buddy, SyncCallback callback){
        // A null buddy is rejected with a fixed-message ApiException and no onStart. A non-null
        // one is wrapped so it shares the retry logic of syncBuddies.
        if (buddy != null){
            ArrayList<Person> list = new ArrayList<>();
            list.add(buddy);
            syncBuddies(list,callback);
        } else if (callback != null){
            callback.onError(new ApiException("为空"));
        }
    }

    /**
     * For calls that only report completion, such as syncBuddies.
     */
    public interface SyncCallback {
        void onStart();
        void onSuccess();
        void onError(ApiException e);
    }

    /**
     * Same file/non-file split as uploadBuddies. The non-file items, however many, always go in
     * one uploadBuddyBatch call, and the file phase uses uploadLocalFiles.
     */
    public void uploadBuddyList(ArrayList<Person> list, ActionCallback callback){
        if (list != null && list.size() != 0){
            ArrayList<Person> fileItems = new ArrayList<>();
            ArrayList<Person> httpItems = new ArrayList<>();
            for (Person item : list){
                if (StringUtils.isNotEmpty(item.getLinkUrl()) && item.getLinkUrl().startsWith("file")){
                    fileItems.add(item);
                } else {
                    httpItems.add(item);
                }
            }
            if (httpItems.size() != 0){
                uploadBuddyBatch(httpItems, new ActionCallback() {
                    @Override
                    public void onStart() {
                        if (callback != null) {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (fileItems.size() == 0){
                            if (callback != null){
                                callback.onSuccess();
                            }
                        } else {
                            // The caller's callback passes to uploadLocalFiles, which then
                            // delivers the final success or error.
                            uploadLocalFiles(fileItems, callback);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (callback != null){
                            callback.onError(e);
                        }
                        // By the time this runs, uploadBuddyBatch has either spent its own 432
                        // retries or its token step failed, so this clear comes after those
                        // retries.
                        if (e.getCode() == 432){
                            AppPrefs.clearToken();
                        }
                    }
                });
            } else {
                // This method raises no onStart itself on the file-only path.
                uploadLocalFiles(fileItems,callback);
            }
        } else {
            if (callback != null){
                // A null or empty list fails with a fixed-message ApiException and no onStart.
                callback.onError(new ApiException("数据异常"));
            }
        }
    }

    /**
     * Sends the list through BirthdayApi.updateBuddies with a token from TokenManager. 432 retries
     * are counted in uploadRetries, with the same three-request limit as fetchBuddy.
     */
    public void uploadBuddyBatch(ArrayList<Person> list, ActionCallback callback){
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onStart() {
                if (callback != null){
                    callback.onStart();
                }
            }

            @Override
            public void onSuccess(AuthToken authToken) {

                BirthdayApi.updateBuddies(list, authToken.getToken(), authToken.getUserId(), new ResultCallback<ParamRequest>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(int reqId, ParamRequest result) {
                        // Success is reported before uploadRetries is reset, so an upload started
                        // synchronously from onSuccess still sees the old count.
                        if (callback != null){
                            callback.onSuccess();
                        }
                        uploadRetries = 0;
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (e.getCode() == 432){
                            AppPrefs.clearToken();
                            if (uploadRetries > 1){
                                uploadRetries = 0;
                                if (callback != null){
                                    callback.onError(e);
                                }
                            } else {
                                uploadRetries ++;
                                uploadBuddyBatch(list, callback);
                            }
                        } else {
                            uploadRetries = 0;
                            if (callback != null){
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

    public void uploadSingleBuddy(Person buddy,ActionCallback callback){
        // Wrapped so a single buddy takes the same link routing as uploadBuddyList.
        ArrayList<Person> list = new ArrayList<>();
        list.add(buddy);
        uploadBuddyList(list,callback);
    }

    /**
     * Has no onError, since loadBuddiesByType ends with onSuccess even when the server pull fails.
     */
    public interface ListCallback {
        void onStart();
        void onSuccess(ArrayList<Person> list);
    }

    public interface ActionCallback{
        void onStart();

        void onSuccess();

        void onError(ApiException e);
    }

    public interface StringListCallback{
        void onStart();

        void onSuccess(ArrayList<String> list);

        void onError(ApiException e);
    }

    /**
     * Used by fetchBuddy to hand back one Person.
     */
    public interface ItemCallback{
        void onStart();

        void onSuccess(Person item);

        void onError(ApiException e);
    }
}
