/*
 * Clamps v into [min, max]; for example, clamp(5, 0, 3) gives 3.
 */
package com.talnedor.app.utils;

public class MathUtils {

    public static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(v, max));
    }
}
