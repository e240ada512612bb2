package com.talnedor.tlpzbw.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * Score ring out of 100: setProgress runs the ring up from 0 to the value, with the colour going
 * from the start colour to the end colour along the arc, and reports every whole step on the way.
 */
public class ProgressRing extends View {
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int startColor = Color.parseColor("#FFD34E");
    private int endColor = Color.parseColor("#FF5A5F");
    private int progress = 0;
    private ValueAnimator animator;
    private ProgressRingListener listener;

    public ProgressRing(Context context) {
        super(context);
    }

    public ProgressRing(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressStartColor(int color) {
        startColor = color;
        invalidate();
    }

    public void setProgressEndColor(int color) {
        endColor = color;
        invalidate();
    }

    public void setProgressRingListener(ProgressRingListener listener) {
        this.listener = listener;
    }

    public void reset() {
        if (animator != null) animator.cancel();
        progress = 0;
        invalidate();
    }

    public void setProgress(int target) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(0, Math.max(0, target));
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                if (value == progress) return;
                int from = value > progress ? progress + 1 : value;
                progress = value;
                invalidate();
                if (listener != null) {
                    for (int step = from; step <= value; step++) listener.onProgressChanged(step);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = 6 * getResources().getDisplayMetrics().density;
        float size = Math.min(getWidth(), getHeight());
        rect.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(stroke);
        bgPaint.setColor(Color.parseColor("#22FFFFFF"));
        canvas.drawArc(rect, 0, 360, false, bgPaint);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setShader(new SweepGradient(size / 2, size / 2, new int[]{startColor, endColor, startColor}, null));
        canvas.save();
        canvas.rotate(-90, size / 2, size / 2);
        canvas.drawArc(rect, 0, 360f * Math.min(progress, 100) / 100, false, ringPaint);
        canvas.restore();
    }

    public interface ProgressRingListener {
        void onProgressChanged(int curProgress);
    }
}
