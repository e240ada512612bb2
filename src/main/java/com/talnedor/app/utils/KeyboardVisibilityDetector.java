/*
 * Watches a view's global layouts and reports keyboard show and hide events to registered
 * listeners. Each layout measures how much of the root view's height lies outside the visible
 * window frame. A gap under 100 dp is remembered as the system bar height; a larger gap counts as
 * the keyboard, and the bar height is subtracted before it is reported. The constructor registers
 * the detector at once, so layouts can arrive before any listener is added.
 */
package com.talnedor.app.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * 软键盘是否弹起的检测类。
 */
public class KeyboardVisibilityDetector implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View view;
    private int keyboardHeight;
    private int systemBarsHeight;
    private boolean keyboardShown;

    private final List<OnKeyboardVisibilityListener> listeners = new LinkedList<OnKeyboardVisibilityListener>();

    public KeyboardVisibilityDetector(View view) {
        this(view, false);
    }

    /**
     * keyboardShown sets the starting state. Passing true when the keyboard is already up stops
     * the first layout from reporting it as newly shown.
     */
    public KeyboardVisibilityDetector(View view, boolean keyboardShown) {
        this.view = view;
        this.keyboardShown = keyboardShown;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * 布局变化时回调，根据可见区域判断键盘是否弹起
     */
    @Override
    public void onGlobalLayout() {
        // 获取当前根视图在屏幕上显示的大小
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);

        // 计算出键盘的高度
        int value = view.getRootView().getHeight() - (r.bottom - r.top);
        // This is 100 dp in pixels. At density 3 it is 300, so a root of 2400 with a visible 2300
        // gives 100 (the bars), and a visible 1400 gives 1000, reported as 900 after subtracting
        // the 100.
        float threshold = 100 * view.getResources().getDisplayMetrics().density;
        if (value < threshold) {
            // Without the keyboard, the remaining difference is taken up by the system bars.
            systemBarsHeight = value;
        }
        // Each branch fires only when the state flips, so repeated layouts do not re-notify. A
        // value of exactly the threshold changes nothing.
        if (!keyboardShown && value > threshold) {

            // 显示键盘
            keyboardShown = true;
            // If no small gap has been seen yet, systemBarsHeight is still 0 and the full gap is
            // reported.
            notifyKeyboardShown(value - systemBarsHeight);

        } else if (keyboardShown && value < threshold) {

            // 隐藏键盘
            keyboardShown = false;
            notifyKeyboardHidden();

        }

    }

    /**
     * 添加一个键盘状态监听器。
     */
    public void addListener(OnKeyboardVisibilityListener listener) {
        listeners.add(listener);
    }

    private void notifyKeyboardShown(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
        for (OnKeyboardVisibilityListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardShown(keyboardHeight);
            }
        }
    }

    private void notifyKeyboardHidden() {
        for (OnKeyboardVisibilityListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }

    public interface OnKeyboardVisibilityListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();
    }

}
