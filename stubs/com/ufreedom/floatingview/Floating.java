// Stand-in for FloatingView's Floating (com.ufreedom.floatingview): shows a FloatingElement's target
// view over the activity, centred on its anchor view moved by the offset, runs its transition and
// removes it afterwards.
package com.ufreedom.floatingview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Floating {
    private final Activity activity;
    private FrameLayout layer;

    public Floating(Activity activity) {
        this.activity = activity;
    }

    public void startFloating(FloatingElement element) {
        final View target = element.targetView;
        View anchor = element.anchorView;
        if (target == null || anchor == null) {
            return;
        }
        if (layer == null || layer.getParent() == null) {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            layer = new FrameLayout(activity);
            decor.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        int[] anchorPos = new int[2];
        int[] layerPos = new int[2];
        anchor.getLocationOnScreen(anchorPos);
        layer.getLocationOnScreen(layerPos);
        target.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = anchorPos[0] - layerPos[0] + (anchor.getWidth() - target.getMeasuredWidth()) / 2;
        lp.topMargin = anchorPos[1] - layerPos[1] + (anchor.getHeight() - target.getMeasuredHeight()) / 2 + element.offsetY;
        if (target.getParent() instanceof ViewGroup) {
            ((ViewGroup) target.getParent()).removeView(target);
        }
        layer.addView(target, lp);
        final FrameLayout parent = layer;
        element.transition.applyFloating(target, new Runnable() {
            @Override
            public void run() {
                parent.removeView(target);
            }
        });
    }
}
