// Stand-in for GrowingIO's analytics entry (com.growingio.android.sdk, not served here): starting it
// keeps one instance; user id and app variables are taken and reported nowhere.
package com.growingio.android.sdk.collection;

import android.app.Application;

public class GrowingIO {
    private static GrowingIO instance;

    public static GrowingIO startWithConfiguration(Application application, Configuration configuration) {
        if (instance == null) {
            instance = new GrowingIO();
        }
        return instance;
    }

    public static GrowingIO getInstance() {
        if (instance == null) {
            instance = new GrowingIO();
        }
        return instance;
    }

    public GrowingIO setUserId(String userId) {
        return this;
    }

    public GrowingIO clearUserId() {
        return this;
    }

    public GrowingIO setAppVariable(String key, String value) {
        return this;
    }
}
