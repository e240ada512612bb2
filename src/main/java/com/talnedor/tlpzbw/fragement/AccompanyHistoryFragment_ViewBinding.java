/*
 * Binds the list_history IRecyclerView into the fragment's listHistory field when constructed and
 * sets that field back to null in unbind. A second unbind throws because target has already been
 * cleared.
 */
package com.talnedor.tlpzbw.fragement;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.talnedor.tlpzbw.R;

public class AccompanyHistoryFragment_ViewBinding<T extends AccompanyHistoryFragment> implements Unbinder {
    protected T target;

    @UiThread
    public AccompanyHistoryFragment_ViewBinding(T target, View source) {
        this.target = target;
        target.listHistory = Utils.findRequiredViewAsType(source, R.id.list_history, "field 'listHistory'", IRecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.listHistory = null;

        this.target = null;
    }
}
