package com.talnedor.tlpzbw.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.talnedor.app.utils.CommonUtils;

/**
 * 带圆角描边的标签文字
 */
public class OutlineTagSpan extends ReplacementSpan {
    private boolean highlighted;
    private int strokeColor;
    private int textColor;

    /**
     * color is used for the outline stroke, not a fill.
     */
    public OutlineTagSpan(int color, int textColor) {
        this.strokeColor = color;
        this.textColor = textColor;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Same 50px reserve as the drawn box: 20px padding on each side of the text plus a 10px
        // trailing gap.
        return (int) paint.measureText(text, start, end) + 50;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // Centres on the middle of the line. A 10dp radius gives a 20dp-tall outline with 25px corners and
        // the text baseline 4dp below centre.
        int centerY = (top + bottom) / 2;
        int radius = CommonUtils.dipToPx(null, 10);
        int top0 = centerY - radius;
        int bottom0 = centerY + radius;

        int textY = centerY + CommonUtils.dipToPx(null, 4);
        paint.setColor(strokeColor);
        // The outline is stroked; the text below is drawn with FILL.
        paint.setStyle(Paint.Style.STROKE);
        RectF rect = new RectF(x, top0, (int) paint.measureText(text, start, end) + 40 + x, bottom0);
        canvas.drawRoundRect(rect, 25, 25, paint);

        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(text, start, end, x + 20, textY, paint);

    }
}
