/*
 * Forwards one row's click to OrderListAdapter.onItemClick with the holder and position fixed when
 * the listener was made. The click first goes to the VdsAgent hook. Because position is captured
 * at construction, a new listener is needed whenever the row is bound to another position.
 */
package com.talnedor.app.adapter;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class OrderItemClickListener implements View.OnClickListener {
    private final OrderListAdapter adapter;
    private final OrderListAdapter.OrderViewHolder holder;
    private final int position;

    OrderItemClickListener(OrderListAdapter adapter, OrderListAdapter.OrderViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        adapter.onItemClick(holder, position, view);
    }
}
