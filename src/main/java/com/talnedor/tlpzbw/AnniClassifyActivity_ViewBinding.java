/*
 * Generated ButterKnife binder that copies the title TextView and the RecyclerView from the
 * inflated layout into the activity's fields, and clears them again on unbind.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AnniClassifyActivity_ViewBinding<T extends AnniClassifyActivity> implements Unbinder {
	protected T target;

	@UiThread
	public AnniClassifyActivity_ViewBinding(T target, View source) {
		this.target = target;

		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
		target.listType = Utils.findRequiredViewAsType(source, R.id.list_type, "field 'listType'", RecyclerView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// Because target is cleared before the fields, a second unbind finds null and throws
		// instead of running twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvTitle = null;
		target.listType = null;
	}
}
