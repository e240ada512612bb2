package com.talnedor.tlpzbw;

import android.view.View;

import com.talnedor.app.entity.Promotion;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Selects the Promotion bound at construction in the price grid adapter; each grid cell gets its
 * own listener.
 */
final class InterlocutionPayDialogSkuClickListener implements View.OnClickListener {
    private final InterlocutionPayDialogActivity.PriceGridAdapter adapter;
    private final Promotion promotion;

    InterlocutionPayDialogSkuClickListener(InterlocutionPayDialogActivity.PriceGridAdapter adapter, Promotion promotion) {
        this.adapter = adapter;
        this.promotion = promotion;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        adapter.selectSku(promotion, view);
    }
}
