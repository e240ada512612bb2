/*
 * A ViewPager whose height is the natural height of the page registered for currentItem, with
 * switches that lock scrolling and touch handling. The adapter registers pages through
 * setObjectForPosition; onMeasure measures the chosen page with an unbounded height and then fixes
 * the pager to that height exactly.
 */
package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 自适应高度的ViewPager
 */
public class AdaptiveViewPager extends ViewPager implements Serializable{

    private boolean canScroll =true;

    private boolean canTouch =true;

    /**
     * Maps each position to its page view, in the order they were added.
     */
    private HashMap<Integer, View> pageViews = new LinkedHashMap<> ();
    private int measuredHeight = 0;
    private int currentItem;

    public AdaptiveViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    /**
     * Fills the page map: the adapter passes each page's view with its position as it creates it.
     */
    public void setObjectForPosition(View view, int position) {
        pageViews.put(position, view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // A size greater than currentItem is taken to mean that page is registered, which holds
        // when positions are added from 0 upward without gaps.
        if ( pageViews.size() >currentItem) {//size为0时表示未进行初始化
            View view = pageViews.get(currentItem);
            view.measure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            measuredHeight = view.getMeasuredHeight();
        }

        // Until a page has been measured the height is 0; after that, the last measured height is
        // used.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void scrollTo(int x, int y) {
        // With scrolling off, every scroll request is dropped and the pages do not move.
        if(canScroll)
            super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches are handled only when both switches are on.
        return canTouch && canScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        return canScroll && super.onInterceptHoverEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canTouch && super.onInterceptTouchEvent(ev);
    }
}
