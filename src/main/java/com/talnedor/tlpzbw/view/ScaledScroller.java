/*
 * A Scroller that multiplies each startScroll duration by a settable factor; for example, 2 turns
 * a 250 ms scroll into 500 ms.
 */
package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 功能：可按比例调整滚动时长的滚动器
 */
public class ScaledScroller extends Scroller {

    private double speedScale = 1;
    public ScaledScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDurationScale(double scale) {
        speedScale = scale;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, (int) (duration * speedScale));
    }
}
