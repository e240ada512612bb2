/*
 * Click handler that sends each click to the GrowingIO VdsAgent hook first, then calls
 * openLiveGiftAlt on the HomepageActivity held since construction, with the view.
 */
package com.talnedor.tlpzbw;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class HomepageLiveGiftAltClickListener implements View.OnClickListener {
    private final HomepageActivity activity;

    HomepageLiveGiftAltClickListener(HomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        activity.openLiveGiftAlt(view);
    }
}
