package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Radar ripple: while scanning, rings grow from the centre and fade out. startScan and stopScan
 * tell the animation listener.
 */
public class RadarView extends View {
    private static final int RING_COUNT = 3;
    private static final long PERIOD = 2000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean scanning = false;
    private long startTime;
    private RadarAnimationListener animationListener;

    public RadarView(Context context) {
        super(context);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimationListener(RadarAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    public void startScan() {
        if (scanning) return;
        scanning = true;
        startTime = System.currentTimeMillis();
        if (animationListener != null) animationListener.onScanStart();
        invalidate();
    }

    public void stopScan() {
        if (!scanning) return;
        scanning = false;
        invalidate();
        if (animationListener != null) animationListener.onScanEnd();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScan();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!scanning) return;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(cx, cy);
        long elapsed = System.currentTimeMillis() - startTime;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < RING_COUNT; i++) {
            float phase = ((elapsed + i * PERIOD / RING_COUNT) % PERIOD) / (float) PERIOD;
            paint.setColor(Color.WHITE);
            paint.setAlpha((int) (120 * (1 - phase)));
            canvas.drawCircle(cx, cy, maxRadius * phase, paint);
        }
        postInvalidateOnAnimation();
    }

    public interface RadarAnimationListener {
        void onScanStart();

        void onScanEnd();
    }
}
