/*
 * Centres an ImageSpan's drawable on the middle of the surrounding font's ascent-to-descent box.
 * getSize stretches the line metrics around that centre to fit the drawable and reserves the
 * drawable's right bound plus 20px of width. draw translates the canvas to the same centre before
 * painting the drawable.
 */
package com.talnedor.tlpzbw.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Drawable d) {
        super(d);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int drHeight = rect.bottom - rect.top;
            // For example, ascent -20 and descent 6 put the font centre at -7. A 40px-tall
            // drawable then gives ascent and top -27, and descent and bottom 13.
            int centerY = fmPaint.ascent + fontHeight / 2;
            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom;
        }
        return  rect.right + 20;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();

        final Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Uses the same centre, measured from the baseline y. With the numbers above, y + 6 - 13 -
        // 20 = y - 27, which matches the ascent that getSize reported.
        int transY = y + fm.descent - (fm.descent - fm.ascent) / 2- (b.getBounds().bottom - b.getBounds().top) / 2;

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
