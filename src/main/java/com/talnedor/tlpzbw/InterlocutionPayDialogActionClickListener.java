/*
 * Click handler that reports each click to the GrowingIO VdsAgent hook, then calls onActionClick
 * on the InterlocutionPayDialogActivity given at construction, passing the clicked view.
 */
package com.talnedor.tlpzbw;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class InterlocutionPayDialogActionClickListener implements View.OnClickListener {
    private final InterlocutionPayDialogActivity activity;

    InterlocutionPayDialogActionClickListener(InterlocutionPayDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        activity.onActionClick(view);
    }
}
