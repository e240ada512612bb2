/*
 * Wires the wallet screen's three click targets to WalletActivity's back, recharge and detail
 * methods, and removes them again. Each listener is a DebouncingOnClickListener, which drops
 * clicks that arrive right after one it has handled. unbind detaches the listeners and drops the
 * view references; calling it a second time throws IllegalStateException.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WalletActivity_ViewBinding<T extends WalletActivity> implements Unbinder {
    protected T target;

    /**
     * The views are kept so that unbind can remove their listeners.
     */
    private View backView;
    private View rechargeView;
    private View detailView;

    @UiThread
    public WalletActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // The back id comes from a separate UI library's resources, so the wallet layout must
        // contain that view, or binding fails.
        backView = Utils.findRequiredView(source, com.netease.nim.uikit.R.id.iv_back, "method 'back'");
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.back();
            }
        });

        rechargeView = Utils.findRequiredView(source, R.id.recharge, "method 'recharge'");
        rechargeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.recharge();
            }
        });

        detailView = Utils.findRequiredView(source, R.id.detail, "method 'detail'");
        detailView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.detail();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Removing the listeners stops the views from holding references to the activity after
        // unbind.
        backView.setOnClickListener(null);
        backView = null;
        rechargeView.setOnClickListener(null);
        rechargeView = null;
        detailView.setOnClickListener(null);
        detailView = null;

        this.target = null;
    }
}
