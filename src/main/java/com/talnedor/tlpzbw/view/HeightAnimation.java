/*
 * Animates a view's height from its height at construction to targetHeight by rewriting its layout
 * height each frame and requesting a new layout.
 */
package com.talnedor.tlpzbw.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 功能：高度动画
 */
public class HeightAnimation extends Animation {
    View target;
    int targetHeight;
    int startHeight;
    int heightDelta;
    boolean expanding;
    protected HeightAnimation(View target,int targetHeight,boolean expanding) {
        this.target = target;
        this.targetHeight = targetHeight;
        this.expanding = expanding;
        this.startHeight = target.getHeight();
        // The start height is read here, so the view should already be laid out. Example: from 100
        // to 300 the delta is 200.
        this.heightDelta = this.targetHeight - this.startHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Continuing that example, at time 0.25 this gives 300 - 200 * 0.75 = 150.
        int newHeight = (int)(this.targetHeight - this.heightDelta * (1 - interpolatedTime));
        target.getLayoutParams().height = newHeight;
        target.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }
}
