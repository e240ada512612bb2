/*
 * Looks up installed apps through the PackageManager. One method reads a package's version code,
 * and the other returns the first installed name from a list.
 */
package com.talnedor.app.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;

/**
 * App packageName操作的工具类
 */
public class PackageUtils {

    /**
     * 获得packageName版本信息
     */
    public static int getVersionCode(Context ctx, String packageName) {
        int versionCode;
        try {
            // Any lookup failure, including a package that is not installed, returns -1.
            versionCode = ctx.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
        return versionCode;
    }

    /**
     * 判断appinfo中是否注明packageName数据
     */
    public static String findInstalledPackage(Context ctx, ArrayList<String> packageNames) {
        // Names are tried in list order, so an earlier installed entry wins. An empty list, or one
        // with no installed name, returns null.
        for (String packageName : packageNames) {
            PackageInfo packageInfo;
            try {
                packageInfo = ctx.getPackageManager().getPackageInfo(packageName, 0);
            } catch (Exception e) {
                packageInfo = null;
            }
            // 本地是否存在
            if (packageInfo != null) {
                return packageName;
            }
        }
        return null;
    }
}
