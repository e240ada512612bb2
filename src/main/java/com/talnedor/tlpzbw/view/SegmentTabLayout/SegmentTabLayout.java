package com.talnedor.tlpzbw.view.SegmentTabLayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of segment tabs sharing the width equally; the current tab is drawn white on pink.
 * setCurrentTab only changes the look, a tap also tells the listener.
 */
public class SegmentTabLayout extends LinearLayout {
    private String[] titles = new String[0];
    private int currentTab = 0;
    private OnTabSelectListener listener;

    public SegmentTabLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabData(String[] titles) {
        if (titles == null || titles.length == 0) {
            throw new IllegalStateException("Titles can not be EMPTY !");
        }
        this.titles = titles;
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(titles[i]);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index == currentTab) {
                        if (listener != null) listener.onTabReselect(index);
                        return;
                    }
                    setCurrentTab(index);
                    if (listener != null) listener.onTabSelect(index);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        if (currentTab >= titles.length) currentTab = 0;
        updateTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == currentTab;
            tab.setSelected(selected);
            tab.setTextColor(selected ? Color.WHITE : Color.parseColor("#FF6E8B"));
            tab.setBackgroundColor(selected ? Color.parseColor("#FF6E8B") : Color.TRANSPARENT);
        }
    }
}
