/*
 * Load-more footer used as a RefreshTrigger: it inflates R.layout.loadmoreview and spins the
 * R.id.img image with a looping rotation animator. onStart makes the footer visible and starts the
 * spin, while onComplete cancels it and hides the footer. Attaching to a window resumes the spin
 * only if the footer is visible, and detaching always cancels it. The other trigger callbacks do
 * nothing.
 */
package com.talnedor.tlpzbw.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aspsine.irecyclerview.RefreshTrigger;
import com.talnedor.tlpzbw.R;

/**
 * Load-more footer that spins its image a full turn every 2 s, repeating indefinitely while
 * the footer is shown.
 */
public class LoadingView extends RelativeLayout implements RefreshTrigger {

    ImageView spinner;
    ObjectAnimator rotationAnim;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        RelativeLayout.inflate(context, R.layout.loadmoreview, this);
        spinner = (ImageView) findViewById(R.id.img);
        spinner.clearAnimation();
        rotationAnim = ObjectAnimator.ofFloat(spinner, "rotation", 0f, 360f);
        rotationAnim.setDuration(2000);
        rotationAnim.setRepeatCount(ObjectAnimator.INFINITE);
        // Starts right away, so a newly built footer spins before onStart is ever called.
        rotationAnim.start();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onStart(boolean b, int i, int i1) {
        // onStart shows the footer.
        setVisibility(VISIBLE);
        // The isStarted check avoids restarting an animator that is already running, which would
        // reset the rotation to 0.
        if (!rotationAnim.isStarted()) {
            rotationAnim.start();
        }
    }

    @Override
    public void onMove(boolean b, boolean b1, int i) {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onComplete() {
        // onComplete hides the footer.
        spinner.clearAnimation();
        // Cancelling leaves the image at whatever angle it had reached.
        rotationAnim.cancel();
        setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A footer hidden by onComplete stays still when reattached.
        if (getVisibility() == VISIBLE && !rotationAnim.isStarted()) {
            rotationAnim.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled on detach so the endlessly repeating animator does not keep running for a view
        // no longer in a window.
        rotationAnim.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    public void onReset() {

    }
}
