// Stand-in for FloatingView's FloatingTransition (com.ufreedom.floatingview): moves a floating view
// and calls back when it is done.
package com.ufreedom.floatingview.transition;

import android.view.View;

public interface FloatingTransition {
    void applyFloating(View target, Runnable onEnd);
}
