package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Single-line field-like TextView: while it has no text it shows its hint, and long values are
 * cut with an ellipsis at the end.
 */
public class HintTextView extends TextView {

    public HintTextView(Context context) {
        super(context);
        init();
    }

    public HintTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HintTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
    }
}
