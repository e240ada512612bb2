/*
 * Click handler that reports each click to the GrowingIO VdsAgent hook, then calls
 * onCancelWaitingClicked on the VoiceActivity given at construction, passing the view.
 */
package com.talnedor.tlpzbw;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class VoiceActivityClickListener implements View.OnClickListener {
    private final VoiceActivity activity;

    VoiceActivityClickListener(VoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        activity.onCancelWaitingClicked(view);
    }
}
