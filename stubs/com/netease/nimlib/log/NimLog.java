// Stands in for a NetEase NIM SDK internal (com.netease.nimlib.log.NimLog, not served here): the SDK's log,
// written to logcat.
package com.netease.nimlib.log;

import android.util.Log;

public class NimLog {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
