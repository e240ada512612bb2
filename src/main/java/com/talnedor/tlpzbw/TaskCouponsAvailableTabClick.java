/*
 * Keeps one TaskCouponsActivity and, on every click, reports it to GrowingIO's VdsAgent before
 * passing the view to that activity's onAvailableTabClick.
 */
package com.talnedor.tlpzbw;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class TaskCouponsAvailableTabClick implements View.OnClickListener {
    private final TaskCouponsActivity mtActivity;

    TaskCouponsAvailableTabClick(TaskCouponsActivity activity) {
        mtActivity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        mtActivity.onAvailableTabClick(v);
    }
}
