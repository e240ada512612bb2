/*
 * Holds one TarotDivineGameActivity; each click is logged with GrowingIO's VdsAgent first, then
 * the same view goes to that activity's onActionClick.
 */
package com.talnedor.tlpzbw;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class TarotDivineActionClick implements View.OnClickListener {
    private final TarotDivineGameActivity activity;

    TarotDivineActionClick(TarotDivineGameActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        activity.onActionClick(v);
    }
}
