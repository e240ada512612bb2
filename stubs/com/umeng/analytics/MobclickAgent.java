// Stand-in for Umeng analytics' MobclickAgent (com.umeng.analytics, not served here): events, pages
// and sign-ins the app reports are dropped; no statistic leaves the device.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public static class UMAnalyticsConfig {
        public UMAnalyticsConfig(Context context, String appKey, String channelId) {
        }
    }

    public static void startWithConfigure(UMAnalyticsConfig config) {
    }

    public static void openActivityDurationTrack(boolean track) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onProfileSignIn(String userId) {
    }

    public static void onProfileSignIn(String provider, String userId) {
    }

    public static void onProfileSignOff() {
    }
}
