/*
 * Click handler that reports each click to the GrowingIO VdsAgent hook, then calls onCloseClick on
 * the InterlocutionPayDialogActivity given at construction, passing the clicked view.
 */
package com.talnedor.tlpzbw;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class InterlocutionPayDialogCloseClickListener implements View.OnClickListener {
    private final InterlocutionPayDialogActivity activity;

    InterlocutionPayDialogCloseClickListener(InterlocutionPayDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        activity.onCloseClick(view);
    }
}
