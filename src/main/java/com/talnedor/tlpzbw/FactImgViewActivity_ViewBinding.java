/*
 * Butter Knife binding for FactImgViewActivity. The constructor finds the ViewPager in the given
 * source view and stores it in the activity's viewPager field. unbind clears that field and the
 * held target, so it must come after construction and can run only once.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FactImgViewActivity_ViewBinding<T extends FactImgViewActivity> implements Unbinder {
	protected T target;

	@UiThread
	public FactImgViewActivity_ViewBinding(T target, View source) {
		this.target = target;

		// findRequiredViewAsType throws if R.id.viewpager is missing from source or is not a
		// ViewPager, so a layout mismatch fails at bind time.
		target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
	}

	@CallSuper
	@Override
	public void unbind() {
		T target = this.target;
		// A second unbind finds target already null and throws instead of passing silently.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.viewPager = null;

		this.target = null;
	}
}
