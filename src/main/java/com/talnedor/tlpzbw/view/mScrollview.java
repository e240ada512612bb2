/*
 * ScrollView that reports each scroll-position change to an optional OnScrollChangedListener,
 * passing itself with the new and previous offsets. It also records the touch Y on down and move
 * events before handing the event to normal ScrollView handling.
 */
package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class mScrollview extends ScrollView {
    OnScrollChangedListener listener;
    public mScrollview(Context context) {
        super(context);
        init();
    }

    public mScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public mScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init(){
    }

    @Override
    protected int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The listener is called before super.onScrollChanged, so it sees the new offsets before
        // the base class reacts to them.
        if (listener != null) listener.onScrolled(this, x, y, oldx, oldy);
        super.onScrollChanged(x, y, oldx, oldy);
    }

    public void setOnScrollListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }
    private float lastY;
    //dispatchTouchEvent -> onInterceptTouchEvent -> onTouchEvent
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // lastY is refreshed on each down and move event; the scrolling itself is left to
        // ScrollView.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float tmpY = ev.getY();
            lastY = ev.getY();
        }

        return super.onTouchEvent(ev);
    }

    public interface OnScrollChangedListener {
        void onScrolled(mScrollview scrollView,int x,int y,int oldx,int oldy);
    }
}
