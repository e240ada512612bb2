/*
 * Eases animation progress along a half cosine curve, slow at the start and end.
 */
package com.talnedor.app.utils;

import android.view.animation.Interpolator;

/**
 * Accelerating/Decelerating Interpolator
 */
public class CosineInterpolator implements Interpolator {
    private int phase;

    public CosineInterpolator(int phase) {
        this.phase = phase;
    }

    public float getInterpolation(float n) {
        // Input 0 gives 0, input 0.5 gives 0.5, and input 1 gives 1.
        return ((float) (Math.cos((n + 1) * Math.PI) / 2.0)) + 0.5f;
    }

}
