/*
 * Click handler that passes each click to the GrowingIO VdsAgent hook, then calls onCloseClicked
 * on the FreeCouponResultActivity given at construction, passing the clicked view.
 */
package com.talnedor.tlpzbw;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class FreeCouponResultSecondClickListener implements View.OnClickListener {
    private final FreeCouponResultActivity activity;

    FreeCouponResultSecondClickListener(FreeCouponResultActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        activity.onCloseClicked(view);
    }
}
