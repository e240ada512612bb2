/*
 * Butter Knife binding for FindAllActivity. The constructor fills root and ivBack from source and
 * throws if either id is missing or has the wrong type. unbind nulls both fields and the target,
 * and a second unbind throws IllegalStateException.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FindAllActivity_ViewBinding<T extends FindAllActivity> implements Unbinder {
	protected T target;

	@UiThread
	public FindAllActivity_ViewBinding(T target, View source) {
		this.target = target;

		target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
		target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
	}

	@CallSuper
	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.root = null;
		target.ivBack = null;

		this.target = null;}
}
