/*
 * Wires FateTestActivity's four click handlers to their views. For each id, the constructor finds
 * the required view, keeps a reference to it and sets a debouncing listener that calls the
 * matching target method. unbind uses those references to drop every listener and then clears the
 * target, so it must follow construction and can run only once.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FateTestActivity_ViewBinding<T extends FateTestActivity> implements Unbinder {
	protected T target;

	private View baziView;

	private View xingzuoView;

	private View shengxiaoView;

	private View chaxunView;

	@UiThread
	public FateTestActivity_ViewBinding(final T target, View source) {
		this.target = target;

		// One local is reused for each lookup; the field copies are what unbind later reaches.
		View view;
		view = Utils.findRequiredView(source, R.id.bazi, "method 'bazi'");
		baziView = view;
		// The debouncing listener drops clicks that arrive before it re-enables itself, so a quick
		// double tap calls bazi once rather than twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.bazi();
			}
		});
		view = Utils.findRequiredView(source, R.id.xingzuo, "method 'xingzuo'");
		xingzuoView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.xingzuo();
			}
		});
		view = Utils.findRequiredView(source, R.id.shengxiao, "method 'shengxiao'");
		shengxiaoView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.shengxiao();
			}
		});
		view = Utils.findRequiredView(source, R.id.chaxun, "method 'chaxun'");
		chaxunView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.chaxun();
			}
		});
	}

	@CallSuper
	@Override
	public void unbind() {
		T target = this.target;
		// Calling unbind twice reaches here with a null target and throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		// Listeners are removed before the references are nulled, because afterwards the views
		// could no longer be reached.
		baziView.setOnClickListener(null);
		baziView = null;
		xingzuoView.setOnClickListener(null);
		xingzuoView = null;
		shengxiaoView.setOnClickListener(null);
		shengxiaoView = null;
		chaxunView.setOnClickListener(null);
		chaxunView = null;

		this.target = null;}
}
