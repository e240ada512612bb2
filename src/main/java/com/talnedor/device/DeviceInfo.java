package com.talnedor.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.util.UUID;

/**
 * App and device facts used in requests and statistics.
 */
public class DeviceInfo {
    private static final String DEFAULT_CHANNEL = "official";

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The channel from the manifest meta-data "UMENG_CHANNEL", or "official".
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (Exception e) {
        }
        return DEFAULT_CHANNEL;
    }

    public static String getChannelId(Context context) {
        return getChannel(context);
    }

    /**
     * A stable id for this install: ANDROID_ID when there is one, else a UUID kept in preferences.
     */
    public static String getUdid(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        if (id == null || id.length() == 0) {
            android.content.SharedPreferences sp = context.getSharedPreferences("device_info", Context.MODE_PRIVATE);
            id = sp.getString("udid", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("udid", id).apply();
            }
        }
        return Md5Util.md5Hex(id);
    }

    public static String getDeviceId(Context context) {
        return getUdid(context);
    }

    /**
     * "<version>/<model>" as sent in the BRA/ part of the user agent.
     */
    public static String getBraTag(Context context) {
        return getVersionName(context) + "/" + Build.MODEL;
    }

    public static String getAppAgent(Context context) {
        return getBraTag(context);
    }

    public static int getSdkVersion(Context context) {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isStorageReady(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
