/*
 * Click listener tying one TaskCouponsActivity to one Intent; the click is logged with GrowingIO's
 * VdsAgent first, then the Intent and view are handed on.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Forwards a negative-button click to TaskCouponsActivity.onNegativeClick, along with the
 * Intent fixed at construction.
 */
final class TaskCouponsNegativeClick implements View.OnClickListener {
    private final TaskCouponsActivity activity;
    /**
     * Shared by every click of this listener: the activity receives the same Intent object each
     * time.
     */
    private final Intent intent;

    TaskCouponsNegativeClick(TaskCouponsActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        activity.onNegativeClick(intent, v);
    }
}
