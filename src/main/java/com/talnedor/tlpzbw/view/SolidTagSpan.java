/*
 * Draws its text inside a filled rounded pill in place of the original characters. getSize
 * reserves the measured text width plus 50px. draw fills the pill with the incoming paint, then
 * draws the text over it with the same paint.
 */
package com.talnedor.tlpzbw.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.talnedor.app.utils.CommonUtils;

/**
 * 带实心圆角背景的标签文字
 */
public class SolidTagSpan extends ReplacementSpan {
    private boolean highlighted;
    private int fillColor;
    private int textColor;

    public SolidTagSpan(int color, int textColor) {
        this.fillColor = color;
        this.textColor = textColor;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm is left unchanged, so the line keeps its font height. The extra 50 covers the 20px
        // inset on each side of the text inside the pill, which is 40px wider than the text, plus
        // 10px of space after it.
        return (int) paint.measureText(text, start, end) + 50;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // Centres on the middle of the line, halfway between top and bottom. A 12dp
        // radius makes the pill 24dp tall, with the baseline 4dp below centre.
        int centerY = (top + bottom) / 2;
        int radius = CommonUtils.dipToPx(null, 12);
        int top0 = centerY - radius;
        int bottom0 = centerY + radius;

        int textY = centerY + CommonUtils.dipToPx(null, 4);
        paint.setColor(fillColor);
        RectF rect = new RectF(x, top0, (int) paint.measureText(text, start, end) + 40 + x, bottom0);
        canvas.drawRoundRect(rect, 15, 15, paint);

        paint.setColor(textColor);
        // The pill is filled with whatever style the incoming paint carries, and the paint is left
        // set to textColor when this returns.
        canvas.drawText(text, start, end, x + 20, textY, paint);

    }
}
