/*
 * Sends stats logging to Android Log under one tag. Nothing is emitted unless StatManager reports
 * debug mode.
 */
package com.talnedor.device;

import android.util.Log;

import com.talnedor.analytics.StatManager;

public class StatLogger {
    private static String TAG = "StatAgent";

    public static void logError(String log) {
        if (StatManager.getInstance().isDebugMode()) {
            Log.e(TAG, log);
        }
    }

    public static void logDebug(String log) {
        if (StatManager.getInstance().isDebugMode()) {
            Log.d(TAG, log);
        }
    }
}
