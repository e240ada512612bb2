package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapping group of choosable text tags. In single mode a tap selects that tag only; in multiple
 * mode a tap toggles it. getSelected returns the selected names in display order.
 */
public class TagView extends FlowLayout {
    private final ArrayList<String> selected = new ArrayList<String>();
    private final ArrayList<String> names = new ArrayList<String>();
    private boolean multiple;

    public TagView(Context context) {
        super(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTags(List<String> names, List<String> selected, boolean multiple) {
        this.names.clear();
        this.selected.clear();
        if (names != null) this.names.addAll(names);
        if (selected != null) {
            for (String name : selected) {
                if (this.names.contains(name) && (multiple || this.selected.isEmpty())) this.selected.add(name);
            }
        }
        this.multiple = multiple;
        removeAllViews();
        float dp = getResources().getDisplayMetrics().density;
        for (final String name : this.names) {
            TextView view = new TextView(getContext());
            view.setText(name);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            view.setPadding(Math.round(12 * dp), Math.round(5 * dp), Math.round(12 * dp), Math.round(5 * dp));
            MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.rightMargin = Math.round(10 * dp);
            lp.bottomMargin = Math.round(10 * dp);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(name);
                }
            });
            addView(view, lp);
        }
        refresh();
    }

    private void toggle(String name) {
        if (selected.contains(name)) {
            selected.remove(name);
        } else {
            if (!multiple) selected.clear();
            selected.add(name);
        }
        refresh();
    }

    private void refresh() {
        int dp = (int) getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount(); i++) {
            TextView view = (TextView) getChildAt(i);
            boolean on = selected.contains(names.get(i));
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(100);
            bg.setColor(on ? Color.parseColor("#FF5A5F") : Color.WHITE);
            bg.setStroke(dp, on ? Color.parseColor("#FF5A5F") : Color.parseColor("#DDDDDD"));
            view.setBackground(bg);
            view.setTextColor(on ? Color.WHITE : Color.parseColor("#666666"));
        }
    }

    public ArrayList<String> getSelected() {
        ArrayList<String> result = new ArrayList<String>();
        for (String name : names) {
            if (selected.contains(name)) result.add(name);
        }
        return result;
    }
}
