// Stand-in for ImmersionBar (com.gyf.barlibrary): colours the status bar, lets the content sit under
// it or below it, and sets how the window makes room for the keyboard.
package com.gyf.barlibrary;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

public class ImmersionBar {
    private static final Map<Activity, ImmersionBar> bars = new WeakHashMap<>();

    private final Activity activity;
    private boolean fitsSystemWindows = true;
    private int statusBarColor;
    private boolean keyboardEnable;
    private int keyboardMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        ImmersionBar bar = bars.get(activity);
        if (bar == null) {
            bar = new ImmersionBar(activity);
            bars.put(activity, bar);
        }
        return bar;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        fitsSystemWindows = fits;
        return this;
    }

    /** The colour is a resource id. */
    public ImmersionBar statusBarColor(int colorRes) {
        statusBarColor = colorRes;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable, int keyboardMode) {
        this.keyboardEnable = enable;
        this.keyboardMode = keyboardMode;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (statusBarColor != 0) {
                window.setStatusBarColor(ContextCompat.getColor(activity, statusBarColor));
            }
        }
        View decor = window.getDecorView();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        int visibility = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(fitsSystemWindows ? visibility & ~flags : visibility | flags);
        if (keyboardEnable) {
            window.setSoftInputMode(keyboardMode);
        }
    }

    public void destroy() {
        bars.remove(activity);
    }
}
