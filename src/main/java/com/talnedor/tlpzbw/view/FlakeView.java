package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

/**
 * Falling confetti flakes drawn with plain circles. Flakes that leave the bottom start again at
 * the top; pause stops the fall and resume continues it.
 */
public class FlakeView extends View {
    private static final int[] COLORS = {0xFFFFD34E, 0xFF69D2E7, 0xFFFF8E9B, Color.WHITE};

    private final ArrayList<float[]> flakes = new ArrayList<float[]>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private boolean running = true;
    private long lastTime = 0;

    public FlakeView(Context context) {
        super(context);
    }

    public FlakeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each flake is {x fraction, y, speed px/s, radius, colour}.
     */
    public void addFlakes(int quantity) {
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < quantity; i++) {
            flakes.add(new float[]{random.nextFloat(), -random.nextFloat() * 500 * density,
                    (50 + random.nextFloat() * 150) * density, (2 + random.nextFloat() * 4) * density,
                    COLORS[random.nextInt(COLORS.length)]});
        }
        invalidate();
    }

    public void pause() {
        running = false;
    }

    public void resume() {
        running = true;
        lastTime = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = System.currentTimeMillis();
        float seconds = lastTime == 0 || !running ? 0 : (now - lastTime) / 1000f;
        lastTime = now;
        for (float[] flake : flakes) {
            flake[1] += flake[2] * seconds;
            if (flake[1] - flake[3] > getHeight()) {
                flake[1] = -flake[3];
                flake[0] = random.nextFloat();
            }
            paint.setColor((int) flake[4]);
            canvas.drawCircle(flake[0] * getWidth(), flake[1], flake[3], paint);
        }
        if (running) postInvalidateOnAnimation();
    }
}
