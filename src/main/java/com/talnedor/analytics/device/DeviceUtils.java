package com.talnedor.analytics.device;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.talnedor.device.DeviceInfo;

import java.util.List;
import java.util.Locale;

/**
 * Device facts collected into the statistics DeviceInfo. Identifiers the platform no longer hands
 * out to apps (IMEI, IMSI, Wi-Fi MAC) are sent empty.
 */
public class DeviceUtils {
    /** Product key of this app in the statistics service. */
    private static final String PRODUCT_KEY = "1421";

    public static String getChannelId(Context context) {
        return DeviceInfo.getChannel(context);
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER;
    }

    public static String getModelName() {
        return Build.MODEL;
    }

    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static String getOsVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    /**
     * The SDK level.
     */
    public static int getFlags(Context context) {
        return Build.VERSION.SDK_INT;
    }

    public static String getExtra(Context context) {
        return "";
    }

    public static String getMaterial(Context context) {
        return "";
    }

    public static String getImei(Context context) {
        return "";
    }

    public static String getImsi(Context context) {
        return "";
    }

    public static String getWifiMac(Context context) {
        return "";
    }

    public static String getMccmnc(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null || tm.getNetworkOperator() == null ? "" : tm.getNetworkOperator();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * "wifi", "mobile" or "none".
     */
    public static String getNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static boolean isWifiConnected(Context context) {
        return "wifi".equals(getNetwork(context));
    }

    public static String getProductKey(Context context) {
        return PRODUCT_KEY;
    }

    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getUdid(Context context) {
        return DeviceInfo.getUdid(context);
    }

    public static int getVersionCode(Context context) {
        return DeviceInfo.getVersionCode(context);
    }

    public static String getVersionName(Context context) {
        return DeviceInfo.getVersionName(context);
    }

    /**
     * Class name of this app's top activity, or "" when it cannot be told.
     */
    public static String getCurrentActivity(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
                return tasks.get(0).topActivity.getClassName();
            }
        } catch (Exception e) {
        }
        return "";
    }
}
