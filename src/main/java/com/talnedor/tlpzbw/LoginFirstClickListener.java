/*
 * Click handler that reports each click to the GrowingIO VdsAgent hook, then calls onBackClick on
 * the LoginActivity given at construction, passing the view.
 */
package com.talnedor.tlpzbw;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class LoginFirstClickListener implements View.OnClickListener {
    private final LoginActivity activity;

    LoginFirstClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        activity.onBackClick(view);
    }
}
