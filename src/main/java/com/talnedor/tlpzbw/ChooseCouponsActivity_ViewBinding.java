/*
 * Connects the close and confirm views to ChooseCouponsActivity's close() and doOver() through
 * ButterKnife's debouncing click listeners, which ignore a repeat click arriving in the same
 * frame. Both views are required, so a layout missing either id fails at bind time. unbind removes
 * both listeners, drops the view references and the target, and throws IllegalStateException if
 * called a second time.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChooseCouponsActivity_ViewBinding<T extends ChooseCouponsActivity> implements Unbinder {
  protected T target;

  private View closeView;

  private View confirmView;

  @UiThread
  public ChooseCouponsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'doOver'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doOver();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    closeView.setOnClickListener(null);
    closeView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;

    this.target = null;
  }
}
