/*
 * Binds ChooseMasterCouponsActivity's close and confirm views from the source view and routes
 * their clicks, through debouncing listeners, to close() and doOver(). unbind removes both
 * listeners and drops every reference it holds.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChooseMasterCouponsActivity_ViewBinding<T extends ChooseMasterCouponsActivity> implements Unbinder {
	protected T target;
	private View closeView;
	private View confirmView;

	@UiThread
	public ChooseMasterCouponsActivity_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		// findRequiredView fails with an error naming "method 'close'" if the layout has no view
		// with this id.
		view = Utils.findRequiredView(source, R.id.close, "method 'close'");
		closeView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.close();
			}
		});
		view = Utils.findRequiredView(source, R.id.confirm, "method 'doOver'");
		confirmView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.doOver();
			}
		});
	}

	@Override
	public void unbind() {
		closeView.setOnClickListener(null);
		closeView = null;
		confirmView.setOnClickListener(null);
		confirmView = null;
		target = null;
	}

}
