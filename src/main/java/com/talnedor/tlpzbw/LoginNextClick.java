/*
 * Click listener for a LoginActivity: each click goes to GrowingIO's VdsAgent first and then, with
 * the clicked view, to onNextClick.
 */
package com.talnedor.tlpzbw;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class LoginNextClick implements View.OnClickListener {
    private final LoginActivity labActivity;

    LoginNextClick(LoginActivity activity) {
        labActivity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        labActivity.onNextClick(v);
    }
}
