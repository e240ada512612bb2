package com.talnedor.app.utils;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;

/**
 * A scrim that fades from baseColor at the gravity side to transparent at the other, with the
 * alpha falling off along a cubic curve sampled at numStops points.
 */
public class GradientDrawableFactory {

    public static Drawable createGradientDrawable(int baseColor, int numStops, int gravity) {
        numStops = Math.max(numStops, 2);
        PaintDrawable drawable = new PaintDrawable();
        drawable.setShape(new RectShape());
        final int[] stopColors = new int[numStops];
        int alpha = Color.alpha(baseColor);
        for (int i = 0; i < numStops; i++) {
            float x = i * 1f / (numStops - 1);
            float opacity = Math.max(0, Math.min(1, (float) Math.pow(x, 3)));
            stopColors[i] = Color.argb((int) (alpha * opacity), Color.red(baseColor), Color.green(baseColor),
                    Color.blue(baseColor));
        }
        final float x0, x1, y0, y1;
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                x0 = 1;
                x1 = 0;
                break;
            case Gravity.RIGHT:
                x0 = 0;
                x1 = 1;
                break;
            default:
                x0 = 0;
                x1 = 0;
                break;
        }
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                y0 = 1;
                y1 = 0;
                break;
            case Gravity.BOTTOM:
                y0 = 0;
                y1 = 1;
                break;
            default:
                y0 = 0;
                y1 = 0;
                break;
        }
        drawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                return new LinearGradient(width * x0, height * y0, width * x1, height * y1, stopColors, null,
                        Shader.TileMode.CLAMP);
            }
        });
        return drawable;
    }
}
