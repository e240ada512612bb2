/*
 * Paints each wheel cell's label and two marker lines for a Rotate3dItemDecoration built from the
 * adapter's sideCount and itemHeight. drawItem looks up the label text in the WheelAdapter by
 * index, picks the selected or normal colour by the centre flag, and applies the given alpha.
 * drawOverlay draws a pair of parallel lines across the wheel bounds, on the axis that matches its
 * orientation.
 */
package com.talnedor.tlpzbw.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

class DayCellRenderer extends Rotate3dItemDecoration {

    private final WheelAdapter labels;
    private final Paint textPaint;
    private final float textBaseline;
    private final Paint linePaint;
    private final int normalColor, selectedColor;
    private final int markSize;

    DayCellRenderer(WheelAdapter labels, int sideItems, int normalColor, int selectedColor, float textSize, int lineColor, int markWidth) {
        super(labels.sideCount, labels.itemHeight, sideItems);
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        this.markSize = markWidth;
        this.labels = labels;
        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize(textSize);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // This is the midpoint of the font box relative to the baseline. Subtracting it from a
        // cell's centre puts the text's vertical middle on that centre. For example, top -22 and
        // bottom 6 give -8, so the baseline lands 8px below centre.
        this.textBaseline = (metrics.bottom + metrics.top) / 2f;
        this.linePaint = new Paint();
        this.linePaint.setAntiAlias(true);
        this.linePaint.setColor(lineColor);
    }

    @Override
    void drawItem(Canvas canvas, Rect bounds, int itemTextIndex, int alpha, boolean isCenter, boolean isAdjustInSection) {
        String s = labels.getItemText(itemTextIndex);
        textPaint.setColor(isCenter ? selectedColor : normalColor);
        // This must come after setColor, because setColor also replaces the alpha.
        textPaint.setAlpha(alpha);
        canvas.drawText(s, bounds.exactCenterX(), bounds.exactCenterY() - textBaseline, textPaint);
    }

    @Override
    void drawOverlay(Canvas canvas, Rect wvBounds, boolean isHorizontal) {
        if (isHorizontal) {
            // The two lines sit markSize apart, centred in the bounds. A height of 300 with
            // markSize 60 gives a gap of 120, so the lines fall at top+120 and bottom-120.
            float gap = (wvBounds.height() - markSize) / 2f;
            float y1 = wvBounds.top + gap;
            canvas.drawLine(wvBounds.left, y1, wvBounds.right, y1, linePaint);

            float y2 = wvBounds.bottom - gap;
            canvas.drawLine(wvBounds.left, y2, wvBounds.right, y2, linePaint);
        } else {
            float gap = (wvBounds.width() - markSize) / 2f;
            float x1 = wvBounds.left + gap;
            canvas.drawLine(x1, wvBounds.top, x1, wvBounds.bottom, linePaint);

            float x2 = wvBounds.right - gap;
            canvas.drawLine(x2, wvBounds.top, x2, wvBounds.bottom, linePaint);
        }
    }
}
