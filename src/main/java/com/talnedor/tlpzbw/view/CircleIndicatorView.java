/*
 * Shows one dot per page of a ViewPager and highlights the dot of the selected page.
 * setupWithViewPager builds the dots from the adapter's count and current item, then registers a
 * page-change listener. Each selection then calls selectPage, which sets the alpha of every dot
 * and records the new position in currentPosition. Binding a new pager first removes the listener
 * from the previous one.
 */
package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talnedor.tlpzbw.R;

/**
 * 配合viewpager显示当前页一个圆点显示
 */
public class CircleIndicatorView extends LinearLayout {
    /**
     * Index of the fully opaque dot; both the initial build and selectPage read and write it.
     */
    int currentPosition;
    private ViewPager boundPager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public CircleIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setGravity(Gravity.CENTER);
    }

    public void setupWithViewPager(ViewPager pager) {
        // Detaching first stops an old pager from still driving these dots after rebinding.
        if (boundPager != null) {
            boundPager.removeOnPageChangeListener(pageChangeListener);
            boundPager = null;
        }
        // With no pager or no adapter, the indicator is left empty and unbound.
        if (pager == null || pager.getAdapter() == null) {
            removeAllViews();
            return;
        }

        PagerAdapter adapter = pager.getAdapter();
        // The dot count is fixed here and is rebuilt only when this method is called again.
        int size = adapter.getCount();
        currentPosition = pager.getCurrentItem();
        removeAllViews();

        for (int i = 0; i < size; i++) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ImageView child = new ImageView(getContext());
            child.setBackgroundResource(R.drawable.hb_dot);
            // The selected dot is opaque and the rest are half transparent.
            child.setAlpha(currentPosition == i ? 1f : 0.5f);
            // Every dot except the first gets a 30 px gap before it, so 3 dots take two gaps, or
            // 60 px.
            params.leftMargin = i == 0 ? 0 : 30;
            child.setLayoutParams(params);
            addView(child);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        pager.addOnPageChangeListener(pageChangeListener);
        boundPager = pager;
    }

    private void selectPage(int position) {
        // Selecting the same page again leaves the alphas as they are.
        if (currentPosition == position) {
            return;
        }
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // The cast holds because setupWithViewPager adds only ImageView children.
            ImageView child = (ImageView) getChildAt(i);
            if (i == position) {
                child.setAlpha(1f);
            } else {
                child.setAlpha(0.5f);

            }
        }
        currentPosition = position;
    }
}
