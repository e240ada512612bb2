package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Banner pager that moves to the next page every few seconds while started. With cycle on it
 * wraps from the last page to the first; a touch can hold the switching until the finger lifts.
 */
public class MyAutoSwitchPager extends ViewPager {
    private static final long INTERVAL = 4000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean canScroll = true;
    private boolean cycle = false;
    private boolean stopScrollWhenTouch = false;
    private boolean running = false;

    private final Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (!running || adapter == null || adapter.getCount() <= 1) return;
            int next = getCurrentItem() + 1;
            if (next >= adapter.getCount()) {
                if (!cycle) {
                    running = false;
                    return;
                }
                setCurrentItem(0, false);
            } else {
                setCurrentItem(next, true);
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    public MyAutoSwitchPager(Context context) {
        super(context);
    }

    public MyAutoSwitchPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    public void start() {
        running = true;
        handler.removeCallbacks(switchTask);
        handler.postDelayed(switchTask, INTERVAL);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(switchTask);
    }

    /**
     * Waits a full interval again before the next switch; does nothing while stopped.
     */
    public void resetAutoSwitch() {
        if (running) start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stopScrollWhenTouch && running) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(switchTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                handler.postDelayed(switchTask, INTERVAL);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(switchTask);
        super.onDetachedFromWindow();
    }
}
