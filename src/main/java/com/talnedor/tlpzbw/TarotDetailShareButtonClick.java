/*
 * Click listener bound at construction to one TarotDetailActivity for its whole life; because the
 * analytics call runs before the activity handler, the click is recorded even if the handler then
 * throws.
 */
package com.talnedor.tlpzbw;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Forwards a click to TarotDetailActivity.onAgreementClick after VdsAgent.onClick has seen the
 * same view.
 */
final class TarotDetailShareButtonClick implements View.OnClickListener {
    private final TarotDetailActivity activity;

    TarotDetailShareButtonClick(TarotDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        activity.onAgreementClick(view);
    }
}
