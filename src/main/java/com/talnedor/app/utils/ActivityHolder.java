/*
 * Keeps one process-wide Activity reference in an eagerly created singleton. The reference is
 * weak, so getActivity returns null before setActivity is called or once the Activity has been
 * collected.
 */
package com.talnedor.app.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityHolder {
    private static ActivityHolder instance = new ActivityHolder();
    private WeakReference<Activity> activityRef;

    private ActivityHolder() {
    }

    public static ActivityHolder getInstance() {
        return instance;
    }

    public Activity getActivity() {
        return (null != activityRef) ? activityRef.get() : null;
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }
}
