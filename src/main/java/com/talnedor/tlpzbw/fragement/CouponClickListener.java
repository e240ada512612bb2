/*
 * Reports each click to VdsAgent and then forwards the clicked view to the coupon adapter's
 * openMainFrame; the adapter is the only state it holds.
 */
package com.talnedor.tlpzbw.fragement;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class CouponClickListener implements View.OnClickListener {

    private final  CouponFragment.CouponAdapter adapter;

    CouponClickListener(CouponFragment.CouponAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this,view);
        adapter.openMainFrame(view);
    }
}
