/*
 * Reads the buddy list already held in the local reminder table, ordered by
 * ReminderDao.getSortedByDays, on a new thread and posts it to the caller on the main thread,
 * without contacting the server first.
 */
package com.talnedor.app.datasource;

import android.os.Handler;
import android.os.Looper;

import com.talnedor.reminder.dao.ReminderDao;
import com.talnedor.app.entity.Person;

import java.util.ArrayList;

/**
 * 生日列表类
 */
public class BuddyListLoader extends ImageUploader{

    /**
     * Main-looper handler that carries the loaded list back to the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    private String tag = "BuddiesHelper";
    private int timeoutMs = 2000;
    int loadRetries = 0;
    int listRetries = 0;
    int saveRetries = 0;

    /**
     * 直接读取缓存数据
     */

    public void loadCachedBuddies(BuddiesHelper.ListCallback callback){
        // onStart fires on the calling thread before the worker starts, onSuccess arrives later
        // through the handler, and there is no error path.
        if (callback != null){
            callback.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Person> items = ReminderDao.getInstance().getSortedByDays();
                if (callback != null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(items);
                        }
                    });
                }
            }
        }).start();
    }


}
