/*
 * Holds one TarotDivineGameActivity; each click is logged with GrowingIO's VdsAgent first, then
 * the same view goes to that activity's onSaveClick.
 */
package com.talnedor.tlpzbw;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class TarotDivineSaveClick implements View.OnClickListener {
    private final TarotDivineGameActivity activity;

    TarotDivineSaveClick(TarotDivineGameActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        activity.onSaveClick(view);
    }
}
