/*
 * ViewPager that, while its stepin flag is true (the default), intercepts every touch before its
 * pages see it and runs it through a GestureDetector. A single tap anywhere on the pager is then
 * reported to an OnSingleTapListener, while swipes still page. setStepin(false) restores standard
 * interception, so child views receive their own touches. Every gesture callback logs, and only
 * onSingleTapUp acts.
 */
package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class mViewPager extends ViewPager {
    private String logTag="mViewPager";
    private boolean stepin=true;
    public mViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }
    GestureDetector gestureDetector;
    private void initGestureDetector(){
        stepin = true;
        // onDown returns false, so the detector reports the down event unhandled and ViewPager's
        // own onTouchEvent still receives it to start a drag.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                Log.e(logTag, "onDown: " );
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
                Log.e(logTag, "onShowPress: " );
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Log.e(logTag, "onSingleTapUp: " );
                if(tapListener!=null) tapListener.onSingleTap();
                // Returning true marks the tap's up event consumed, so ViewPager does not also
                // process it.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                Log.e(logTag, "onScroll: " );
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                Log.e(logTag, "onLongPress: " );
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                Log.e(logTag, "onFling: ");
                return false;
            }
        });
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        Log.e(logTag, "onInterceptTouchEvent: "+stepin );
        // Returning true takes every event, ACTION_DOWN included, away from the child pages.
        if(stepin) return true;
        else return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.e(logTag, "onTouchEvent: ");
        // Events the detector leaves unhandled, such as moves, fall through to ViewPager paging.
        if(gestureDetector.onTouchEvent(event)) return true;
        else return super.onTouchEvent(event);
    }

    public void setStepin(boolean flag){
        stepin = flag;
    }
    public boolean getStepin(){
        return stepin;
    }

    OnSingleTapListener tapListener;
    public void setSingleTapListener(OnSingleTapListener listener){
        // A null argument is ignored, so an existing listener cannot be cleared this way.
        if(listener!=null) tapListener = listener;
    }
    public interface OnSingleTapListener{
        void onSingleTap();
    }
}
