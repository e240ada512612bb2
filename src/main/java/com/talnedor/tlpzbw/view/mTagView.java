package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Wrapping row of text tags, one per LabelStyle. A tag takes text, textColor and textSize (sp)
 * from its style; its background is the drawable resource in padding when set, otherwise a
 * rounded shape filled with gravity and outlined with shadowColor. After a tap the listener
 * runs and the tag is redrawn from its (possibly changed) style.
 */
public class mTagView extends FlowLayout {
    private final ArrayList<LabelStyle> tags = new ArrayList<LabelStyle>();
    private OnTagClickListener onTagClickListener;

    public mTagView(Context context) {
        super(context);
    }

    public mTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public void addTag(LabelStyle tag) {
        final int position = tags.size();
        tags.add(tag);
        final TextView view = new TextView(getContext());
        float dp = getResources().getDisplayMetrics().density;
        view.setPadding(Math.round(12 * dp), Math.round(5 * dp), Math.round(12 * dp), Math.round(5 * dp));
        MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.rightMargin = Math.round(10 * dp);
        lp.bottomMargin = Math.round(10 * dp);
        applyStyle(view, tag);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LabelStyle style = tags.get(position);
                if (onTagClickListener != null) onTagClickListener.onTagClick(style, position);
                applyStyle(view, style);
            }
        });
        addView(view, lp);
    }

    private void applyStyle(TextView view, LabelStyle tag) {
        view.setText(tag.text);
        view.setTextColor(tag.textColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.textSize);
        if (tag.padding != 0) {
            view.setBackgroundResource(tag.padding);
        } else {
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(100);
            bg.setColor(tag.gravity);
            bg.setStroke((int) getResources().getDisplayMetrics().density, tag.shadowColor);
            view.setBackground(bg);
        }
    }

    public void clearTags() {
        tags.clear();
        removeAllViews();
    }
}
