/*
 * A transparent step screen: it starts MainActionService, asks for the one permission named in its
 * intent, then posts the "avatar" extra on the "after_good_mark_im_happy" event channel and
 * closes. The overlay permission is handled in onResume through the system settings screen. Any
 * other permission goes through a runtime request, whose answer comes back in
 * onRequestPermissionsResult. For the overlay, the avatar is posted whether or not it was granted;
 * for a runtime request, only when it is granted.
 */
package com.talnedor.tlpzbw;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.talnedor.tlpzbw.service.MainActionService;
import com.talnedor.app.utils.CommonUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.jeremyliao.liveeventbus.LiveEventBus;

/**
 * 申请权限的页面
 */
public class PermissionActivity extends Activity {
    /**
     * Empty until onCreate reads the extra, so onResume does nothing for a screen opened without
     * one.
     */
    private String permission = "";
    private String avatar = "";
    /**
     * Separates the first resume, which opens settings, from the resume after returning from
     * settings.
     */
    private boolean overlayRequested = false;

    /**
     * This entry point always asks for the overlay permission.
     */
    public static void start(Context context, String avatar) {
        // 好评之后先申请悬浮窗权限，再把被评价者的头像交给MainActionService显示
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra("permission", Manifest.permission.SYSTEM_ALERT_WINDOW);
        intent.putExtra("avatar", avatar);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //启动MainActionService服务
        Intent intent = new Intent(getApplicationContext(), MainActionService.class);
        // Started on every creation, before and regardless of the permission outcome.
        startService(intent);

        Intent recvIntent = getIntent();
        if(recvIntent != null) {
            permission = recvIntent.getStringExtra("permission");
            avatar = recvIntent.getStringExtra("avatar");
            if(!TextUtils.isEmpty(permission)) {
                // The overlay case is left to onResume, which always follows onCreate.
                if(permission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                    return;
                }
                // A true return is taken as already granted: the avatar is posted and the screen
                // closes at once. Otherwise the answer comes back with request code 1.
                boolean hasPermission = CommonUtils.requestPermissions(this, 1, new String[]{permission});
                if(hasPermission) {
                    Log.e("PermissionActivity","hasPermission");
                    LiveEventBus.get()
                            .with("after_good_mark_im_happy", String.class)
                            .post(avatar);
                    finish();
                }
            }
        } else {
            Log.e("PermissionActivity","hasNotPermission");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(!TextUtils.isEmpty(permission)) {
            if (permission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                // Below API 23, or when overlays are already allowed, the avatar is posted and the
                // screen closes immediately.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                    // Second resume, after the settings screen: the avatar is posted and the
                    // screen closes whether or not the user granted the permission.
                    if(overlayRequested) {
                        LiveEventBus.get()
                                .with("after_good_mark_im_happy", String.class)
                                .post(avatar);

                        finish();
                    } else {
                        overlayRequested = true;
                        Intent newintent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        Toast toast = Toast.makeText(this, "请授予塔罗牌占卜屋悬浮窗权限", Toast.LENGTH_LONG);
                        toast.show();
                        VdsAgent.showToast(toast);
                        // The package URI opens the overlay setting for this app rather than the
                        // general list.
                        newintent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(newintent);
                    }
                } else {
                    LiveEventBus.get()
                            .with("after_good_mark_im_happy", String.class)
                            .post(avatar);
                    finish();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 for the stored permission can post the avatar, and only on a grant;
        // the screen closes in every case.
        if (1 == requestCode && permissions[0].equals(permission)) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LiveEventBus.get()
                        .with("after_good_mark_im_happy", String.class)
                        .post(avatar);
                Log.e("PermissionActivity","hasPermission");
            }
        }
        finish();
    }

}
