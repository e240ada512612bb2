// Stand-in for FloatingView's TranslateFloatingTransition (com.ufreedom.floatingview): the view
// rises by its own height three times over while fading out.
package com.ufreedom.floatingview.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class TranslateFloatingTransition implements FloatingTransition {

    @Override
    public void applyFloating(View target, final Runnable onEnd) {
        float distance = Math.max(target.getMeasuredHeight(), 1) * 3f;
        target.animate().translationYBy(-distance).alpha(0f).setDuration(1000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        onEnd.run();
                    }
                }).start();
    }
}
