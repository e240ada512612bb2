/*
 * Holds one TarotDivineGameActivity; each click is logged with GrowingIO's VdsAgent first, then
 * the same view goes to that activity's onAskClick.
 */
package com.talnedor.tlpzbw;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class TarotDivineAskClick implements View.OnClickListener {
    private final TarotDivineGameActivity activity;

    TarotDivineAskClick(TarotDivineGameActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        activity.onAskClick(view);
    }
}
