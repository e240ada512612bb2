package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round download progress: the arc sweeps progress degrees (0 to 365, a full turn at 360). While
 * alive it is drawn; setAlive(false) clears it once the download is done.
 */
public class DownloadView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress = 0;
    private boolean alive = false;

    public DownloadView(Context context) {
        super(context);
    }

    public DownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        progress = 0;
        alive = true;
        postInvalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    public void setAlive(boolean alive) {
        this.alive = alive;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!alive) return;
        float stroke = 3 * getResources().getDisplayMetrics().density;
        rect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawArc(rect, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#FF5A5F"));
        canvas.drawArc(rect, -90, Math.min(progress, 360), false, paint);
    }
}
