package com.talnedor.tlpzbw;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Forwards a click to VoiceActivity.onContinueClicked, after the GrowingIO agent has seen it.
 */
final class VoiceContinueClickListener implements View.OnClickListener {
    private final VoiceActivity activity;

    VoiceContinueClickListener(VoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        activity.onContinueClicked(view);
    }
}
