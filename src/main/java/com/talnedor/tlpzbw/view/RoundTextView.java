package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView on a rounded rectangle whose fill, border colour, border width and corner radius
 * (pixels) are set in code.
 */
public class RoundTextView extends TextView {
    private final GradientDrawable background = new GradientDrawable();
    private int bgColor = Color.TRANSPARENT;
    private int borderColor = Color.TRANSPARENT;
    private int borderWidth = 0;

    public RoundTextView(Context context) {
        super(context);
        setBackground(background);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(background);
    }

    public void setRtvBgColor(int color) {
        bgColor = color;
        background.setColor(bgColor);
    }

    public void setRtvBorderColor(int color) {
        borderColor = color;
        background.setStroke(borderWidth, borderColor);
    }

    public void setRtvBorderWidth(int width) {
        borderWidth = width;
        background.setStroke(borderWidth, borderColor);
    }

    public void setRtvRadius(int radius) {
        background.setCornerRadius(radius);
    }
}
