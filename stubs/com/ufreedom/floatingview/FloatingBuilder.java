// Stand-in for FloatingView's FloatingBuilder (com.ufreedom.floatingview): builds a FloatingElement.
package com.ufreedom.floatingview;

import android.view.View;

import com.ufreedom.floatingview.transition.FloatingTransition;
import com.ufreedom.floatingview.transition.TranslateFloatingTransition;

public class FloatingBuilder {
    private final FloatingElement element = new FloatingElement();

    public FloatingBuilder anchorView(View view) {
        element.anchorView = view;
        return this;
    }

    public FloatingBuilder targetView(View view) {
        element.targetView = view;
        return this;
    }

    public FloatingBuilder offsetY(int offsetY) {
        element.offsetY = offsetY;
        return this;
    }

    public FloatingBuilder floatingTransition(FloatingTransition transition) {
        element.transition = transition;
        return this;
    }

    public FloatingElement build() {
        if (element.transition == null) {
            element.transition = new TranslateFloatingTransition();
        }
        return element;
    }
}
