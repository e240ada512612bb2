package com.talnedor.tlpzbw.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnedor.app.entity.ShareInfo;

import java.util.ArrayList;

/**
 * Row of text tabs sharing the width equally; the current tab is drawn larger, bold and dark.
 * A tap on another tab makes it current and tells the listener with isSelected true.
 */
public class FontTab extends LinearLayout {
    private ArrayList<ShareInfo> items = new ArrayList<ShareInfo>();
    private int currentPosition = 0;
    private OnItemClickListener listener;

    public FontTab(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public FontTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnItemClickLitener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the tabs with the given one current, without telling the listener.
     */
    public void initTabs(ArrayList<ShareInfo> items, int position, Activity activity) {
        this.items = items == null ? new ArrayList<ShareInfo>() : items;
        this.currentPosition = position;
        removeAllViews();
        for (int i = 0; i < this.items.size(); i++) {
            final int index = i;
            TextView tab = new TextView(activity);
            tab.setGravity(Gravity.CENTER);
            tab.setText(this.items.get(i).getCategory());
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index == currentPosition) return;
                    select(index, true);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateTabs();
    }

    /**
     * Shows the tabs with the first enabled one current and tells the listener about it with
     * isSelected false.
     */
    public void setTabs(ArrayList<ShareInfo> items, Activity activity) {
        int position = 0;
        for (int i = 0; items != null && i < items.size(); i++) {
            if (items.get(i).isEnabled()) {
                position = i;
                break;
            }
        }
        initTabs(items, position, activity);
        if (this.items.size() > 0) select(position, false);
    }

    private void select(int position, boolean byUser) {
        currentPosition = position;
        updateTabs();
        if (listener != null) listener.onItemClick(items.get(position), byUser);
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean current = i == currentPosition;
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, current ? 17 : 14);
            tab.setTypeface(current ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            tab.setTextColor(current ? Color.parseColor("#333333") : Color.parseColor("#999999"));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ShareInfo option, boolean isSelected);
    }
}
