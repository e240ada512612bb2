/*
 * Binds AccompanyFollowActivity's list and back button from a root view and clears them again. The
 * constructor looks up each view by id and type and fails if one is missing. unbind nulls both
 * fields and the target, so a second unbind throws IllegalStateException.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;

public class AccompanyFollowActivity_ViewBinding<T extends AccompanyFollowActivity> implements
        Unbinder {
    protected T target;

    @UiThread
    public AccompanyFollowActivity_ViewBinding(T target, View view){
        this.target = target;

        target.listFollow = Utils.findRequiredViewAsType(view, R.id.list_follow, "field 'listFollow'",
                IRecyclerView.class);
        target.ivBack = Utils.findRequiredViewAsType(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.listFollow = null;
        target.ivBack = null;

        this.target = null;
    }
}
