/*
 * Pager that treats the adapter as real pages wrapped by two padding pages at each end and makes
 * swiping loop. When a scroll comes to rest on one of the four edge pages, it jumps without
 * animation to the matching real page. It then reports a zero-based real index, the adapter
 * position minus 2, to the OnIndexSelectedListener. The jump targets only line up when the adapter
 * adds exactly two padding pages on each side. For example, 4 real pages give 8 adapter items.
 */
package com.talnedor.tlpzbw.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.LinkedList;

public class InfiniteViewPager extends ViewPager {

    private String TAG = "InfiniteViewPager";

    private Context context;
    private ArrayList pages = new ArrayList();
    private LinearLayout indicator;
    private LinkedList<View> viewCache = new LinkedList<>();
    private OnIndexSelectedListener listener;

    public InfiniteViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        addPageListener();
    }

    public InfiniteViewPager(Context context) {
        super(context);
        this.context = context;
        addPageListener();
    }

    /**
     * Registered once from each constructor, so every instance gets this listener before any
     * adapter is set.
     */
    private void addPageListener() {

        OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                if (indicator != null) {
                    indicator.invalidate();
                }
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

                // With two or fewer items there are no padding pages to leave, so no jump or index
                // report happens.
                if (getItemCount() <= 2) {
                    return;
                }
                if (i == ViewPager.SCROLL_STATE_IDLE) {

                    // Jump from the duplicated edge pages back to the matching real pages
                    if (getCurrentItem() == 0) {
                        // Example with 8 items: resting on item 0 jumps to item 4 and reports
                        // index 2, the second-to-last real page.
                        setCurrentItem(getItemCount() - 4, false);
                        setSelected(getItemCount() - 6);
                    } else if (getCurrentItem() == 1) {
                        setCurrentItem(getItemCount() - 3, false);
                        setSelected(getItemCount() - 5);
                    } else if (getCurrentItem() == getItemCount() - 1) {
                        // Example with 8 items: resting on item 7 jumps to item 3 and reports
                        // index 1.
                        setCurrentItem(3, false);
                        setSelected(1);
                    } else if (getCurrentItem() == getItemCount() - 2) {
                        setCurrentItem(2, false);
                        setSelected(0);
                    } else {
                        // Pages that need no jump report their position shifted past the two
                        // leading padding pages. For example, item 3 reports index 1.
                        setSelected(getCurrentItem() - 2);
                    }
                }
            }
        };

        addOnPageChangeListener(onPageChangeListener);
    }


    /**
     * Returns 0 while no adapter is set, which the count check above treats as too few pages.
     */
    private int getItemCount() {
        return getAdapter() == null ? 0 : getAdapter().getCount();
    }

    /**
     * Overload taking an int, not View.setSelected(boolean): it only forwards the index and leaves
     * the view's selected state alone.
     */
    public void setSelected(int currentItem) {
        if (listener != null) {
            listener.onIndexSelected(currentItem);
        }
    }

    public interface OnIndexSelectedListener {
        public void onIndexSelected(int index);
    }

    public void setInfinitePageChangeListener(OnIndexSelectedListener onPageChangeListener) {
        this.listener = onPageChangeListener;

    }

    /**
     * Returns 0 when no context is held; otherwise the context must be an Activity for the cast to
     * succeed.
     */
    public int getScreenWidth() {
        if (context == null) {
            return 0;
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            return metrics.widthPixels;
        }
    }

}
