package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Record button background: a circle in the given colour whose radius follows the voice level
 * (set in dp, never smaller than the base radius set first).
 */
public class RecorderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int baseRadius = -1;
    private int bgRadius = 0;

    public RecorderView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
    }

    public RecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setBgPaintColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setBgRadius(int radius) {
        if (baseRadius < 0) baseRadius = radius;
        bgRadius = Math.max(baseRadius, radius);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float max = Math.min(getWidth(), getHeight()) / 2f;
        float radius = Math.min(max, bgRadius * getResources().getDisplayMetrics().density);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
