// Stand-in for AndPermission (com.yanzhenjie.permission): asks Android for runtime permissions
// through a headless fragment and reports the granted or the denied ones.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class AndPermission {

    public static Options with(Activity activity) {
        return new Options(activity);
    }

    /** True when a permission is denied and Android will no longer ask the user for it. */
    public static boolean hasAlwaysDeniedPermission(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static class Options {
        private final Activity activity;

        Options(Activity activity) {
            this.activity = activity;
        }

        public PermissionRequest runtime() {
            return new PermissionRequest(activity);
        }
    }
}
