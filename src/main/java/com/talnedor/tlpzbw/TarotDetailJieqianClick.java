/*
 * Holds one TarotDetailActivity; every click is reported to GrowingIO's VdsAgent before the same
 * view is passed to that activity's onJieqianClick.
 */
package com.talnedor.tlpzbw;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class TarotDetailJieqianClick implements View.OnClickListener {
    private final TarotDetailActivity activity;

    TarotDetailJieqianClick(TarotDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        activity.onJieqianClick(view);
    }
}
