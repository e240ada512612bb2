package com.talnedor.tlpzbw;

import android.view.View;

import com.talnedor.app.entity.PriceOption;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Selects the PriceOption bound at construction in the price grid adapter; each grid cell gets its
 * own listener.
 */
final class InterlocutionPayDialogSkuClickListener implements View.OnClickListener {
    private final InterlocutionPayDialogActivity.PriceGridAdapter adapter;
    private final PriceOption priceOption;

    InterlocutionPayDialogSkuClickListener(InterlocutionPayDialogActivity.PriceGridAdapter adapter, PriceOption priceOption) {
        this.adapter = adapter;
        this.priceOption = priceOption;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        adapter.selectSku(priceOption, view);
    }
}
