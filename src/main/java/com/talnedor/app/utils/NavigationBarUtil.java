/*
 * Hides the on-screen navigation buttons by calling View.setSystemUiVisibility through reflection,
 * but only when hasSmartBar returns true. hasSmartBar calls Build.hasSmartBar reflectively and
 * falls back to Build.DEVICE when that call fails.
 */
package com.talnedor.app.utils;

import android.os.Build;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NavigationBarUtil {
    public static void hideNavigationBar(View view) {
        if (hasSmartBar()) {
            try {
                // 隐藏虚拟按键
                Method method = View.class.getMethod("setSystemUiVisibility",
                        int.class);
                Field field = View.class.getField("SYSTEM_UI_FLAG_HIDE_NAVIGATION");
                Object value = null;
                try {
                    // The flag is a static field, so no receiver object is passed.
                    value = field.get(null);
                } catch (Exception e) {

                }
                method.invoke(view, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean hasSmartBar() {
        try {
            // 通过反射调用Build.hasSmartBar()
            Method method = Class.forName("android.os.Build").getMethod("hasSmartBar");
            return ((Boolean) method.invoke(null)).booleanValue();
        } catch (Exception e) {
            // 反射失败时按设备型号判断
            if (Build.DEVICE.equals("mx2")) {
                return true;
            } else if (Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9")) {
                return false;
            }
        }
        return false;
    }
}
