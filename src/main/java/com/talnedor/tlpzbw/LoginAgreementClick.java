/*
 * Holds a LoginActivity and routes each click through GrowingIO's VdsAgent first, then to the
 * activity's onAgreementTextClick with the same view.
 */
package com.talnedor.tlpzbw;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class LoginAgreementClick implements View.OnClickListener {
    private final LoginActivity labActivity;

    LoginAgreementClick(LoginActivity activity) {
        labActivity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        labActivity.onAgreementTextClick(v);
    }
}
