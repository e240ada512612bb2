/*
 * Binds the marks list view of a MasterMarksActivity by id and clears it on unbind. A second
 * unbind throws, because the target reference is cleared after the first.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;

public class MasterMarksActivity_ViewBinding<T extends MasterMarksActivity> implements Unbinder {
    protected T target;

    @UiThread
    public MasterMarksActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if the layout lacks this id or the view is not an IRecyclerView.
        target.ircvMark = Utils.findRequiredViewAsType(source, R.id.ircv_mark, "field 'ircvMark'", IRecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ircvMark = null;

        this.target = null;
    }
}
