/*
 * Connects the back view of FunsListActivity to its dofinish method and removes that connection on
 * unbind. The view is fetched with findRequiredView, which fails when the layout lacks it.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FunsListActivity_ViewBinding<T extends FunsListActivity> implements Unbinder {
  protected T target;

  private View backView;

  @UiThread
  public FunsListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    backView= Utils.findRequiredView(source, com.netease.nim.uikit.R.id.iv_back, "method 'dofinish'");
    // The debouncing listener drops a click that arrives too soon after the previous one.
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.dofinish();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the listener releases the anonymous class's reference to the target.
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
