package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Box holding the tarot sign's hidden phrase (暗语), centred.
 */
public class TarotAnyuLayout extends FrameLayout {
    private final TextView textView;

    public TarotAnyuLayout(Context context) {
        this(context, null);
    }

    public TarotAnyuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setContent(String content) {
        textView.setText(content);
    }
}
