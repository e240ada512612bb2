package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page background split by a diagonal: the upper-left triangle in the top colour, the rest in
 * the bottom colour.
 */
public class HappyBirthdayBg extends View {
    private final Paint topPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public HappyBirthdayBg(Context context) {
        super(context);
    }

    public HappyBirthdayBg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTopPaintColor(int color) {
        topPaint.setColor(color);
        invalidate();
    }

    public void setBottomPaintColor(int color) {
        bottomPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), bottomPaint);
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(getWidth(), 0);
        path.lineTo(0, getHeight());
        path.close();
        canvas.drawPath(path, topPaint);
    }
}
