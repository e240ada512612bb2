package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;

/**
 * Progress of a video recorded in sections. While in START the bar grows with the time passed;
 * each finished section leaves a break point (a white mark), the last of which can be removed.
 * The first point marks the shortest allowed length.
 */
public class SectionProgressBar extends View {
    private final Paint paint = new Paint();
    private final LinkedList<Long> breakPoints = new LinkedList<Long>();
    private long firstPointTime;
    private long totalTime = 1;
    private State currentState = State.PAUSE;
    private long startTime;
    private long startBase;

    public SectionProgressBar(Context context) {
        super(context);
    }

    public SectionProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTotalTime(Context context, long totalTime) {
        this.totalTime = Math.max(1, totalTime);
        invalidate();
    }

    public void setFirstPointTime(long firstPointTime) {
        this.firstPointTime = firstPointTime;
        invalidate();
    }

    public void addBreakPointTime(long time) {
        breakPoints.add(time);
        invalidate();
    }

    public void removeLastBreakPoint() {
        if (!breakPoints.isEmpty()) breakPoints.removeLast();
        invalidate();
    }

    public void setCurrentState(State state) {
        currentState = state;
        if (state == State.START) {
            startTime = System.currentTimeMillis();
            startBase = breakPoints.isEmpty() ? 0 : breakPoints.getLast();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        long recorded = breakPoints.isEmpty() ? 0 : breakPoints.getLast();
        if (currentState == State.START) {
            recorded = Math.max(recorded, startBase + System.currentTimeMillis() - startTime);
        }
        float scale = width / (float) totalTime;
        paint.setColor(Color.parseColor("#FF5A5F"));
        canvas.drawRect(0, 0, Math.min(width, recorded * scale), height, paint);
        paint.setColor(Color.WHITE);
        if (firstPointTime > 0) {
            float x = firstPointTime * scale;
            canvas.drawRect(x, 0, x + 2, height, paint);
        }
        for (Long point : breakPoints) {
            float x = point * scale;
            canvas.drawRect(x - 2, 0, x, height, paint);
        }
        if (currentState == State.START && recorded < totalTime) {
            postInvalidateOnAnimation();
        }
    }

    public enum State {
        START, PAUSE
    }
}
