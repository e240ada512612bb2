/*
 * Sets ForumMissionActivity's back button, help icon and task list from the source view by id, and
 * clears those fields when unbound.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;

public class ForumMissionActivity_ViewBinding<T extends ForumMissionActivity> implements Unbinder {
    protected T target;

    @UiThread
    public ForumMissionActivity_ViewBinding(T target, View source) {
        this.target = target;
        // A required lookup fails with an error that names the given field if the id is missing or
        // the view has the wrong type.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.ivExplain = Utils.findRequiredViewAsType(source, R.id.iv_explain, "field 'ivExplain'", ImageView.class);
        target.listTask = Utils.findRequiredViewAsType(source, R.id.list_task, "field 'listTask'", IRecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // After the first unbind the target is null, so later calls return without doing anything.
        if (target == null) {
            return;
        }
        target.ivBack = null;
        target.ivExplain = null;
        target.listTask = null;
        this.target = null;
    }
}
