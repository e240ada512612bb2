/*
 * Connects the three view fields of ComplainStateFragment to views in its inflated layout, and
 * clears them again on unbind.
 */
package com.talnedor.tlpzbw.fragement;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.talnedor.tlpzbw.R;

public class ComplainStateFragment_ViewBinding<T extends ComplainStateFragment> implements Unbinder {
    protected T target;

    @UiThread
    public ComplainStateFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails with an exception when the id is missing from source or the view has
        // another type, so layout and fields must agree.
        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", IRecyclerView.class);
        target.rlNothing = Utils.findRequiredViewAsType(source, R.id.rl_nothing, "field 'rlNothing'", RelativeLayout.class);
        target.btnRefresh = Utils.findRequiredViewAsType(source, R.id.btn_nothing_img_refresh, "field 'btnRefresh'", Button.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The target is cleared at the end, so a second unbind throws instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.list = null;
        target.rlNothing = null;
        target.btnRefresh = null;

        this.target = null;
    }
}
