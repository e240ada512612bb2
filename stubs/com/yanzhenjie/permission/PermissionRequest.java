// Stand-in for AndPermission's runtime permission request (com.yanzhenjie.permission): checks the
// permissions, asks Android for the missing ones from a headless fragment, then calls onGranted
// with all of them or onDenied with those refused.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequest {
    private static final String TAG = "com.yanzhenjie.permission.request";

    private final Activity activity;
    private String[] permissions = new String[0];
    private Action<List<String>> granted;
    private Action<List<String>> denied;

    PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public PermissionRequest permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequest onGranted(Action<List<String>> granted) {
        this.granted = granted;
        return this;
    }

    public PermissionRequest onDenied(Action<List<String>> denied) {
        this.denied = denied;
        return this;
    }

    public void start() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            deliver();
        } else if (Build.VERSION.SDK_INT < 23) {
            deliver();
        } else {
            RequestFragment fragment = new RequestFragment();
            fragment.request = this;
            fragment.missing = missing.toArray(new String[missing.size()]);
            FragmentManager manager = activity.getFragmentManager();
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        }
    }

    /** Reports by what Android now says of each permission. */
    void deliver() {
        List<String> refused = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                refused.add(permission);
            }
        }
        if (refused.isEmpty()) {
            if (granted != null) {
                granted.onAction(Arrays.asList(permissions));
            }
        } else if (denied != null) {
            denied.onAction(refused);
        }
    }

    public static class RequestFragment extends Fragment {
        PermissionRequest request;
        String[] missing;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(missing, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (request != null) {
                request.deliver();
            }
        }
    }
}
