package com.talnedor.app.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;

public class SecurityAppScanner {

    /**
     * Package names of the apps installed on the device.
     */
    public static ArrayList<String> listInstalledPackagesOf(Context context) {
        ArrayList<String> packages = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            packages.add(info.packageName);
        }
        return packages;
    }
}
