// Stand-in for FloatingView's FloatingElement (com.ufreedom.floatingview): what floats, from where, and how.
package com.ufreedom.floatingview;

import android.view.View;

import com.ufreedom.floatingview.transition.FloatingTransition;

public class FloatingElement {
    View anchorView;
    View targetView;
    int offsetY;
    FloatingTransition transition;
}
