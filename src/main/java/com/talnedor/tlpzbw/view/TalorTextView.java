package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Tarot sign text written top to bottom: setContent puts one character on each line.
 */
public class TalorTextView extends TextView {

    public TalorTextView(Context context) {
        super(context);
    }

    public TalorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(String content) {
        if (content == null) {
            setText("");
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < content.length(); i++) {
            if (i > 0) sb.append('\n');
            sb.append(content.charAt(i));
        }
        setText(sb.toString());
    }
}
