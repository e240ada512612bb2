/*
 * Connects ShopRemarkActivity's container and confirm fields to views in the inflated layout and
 * sends confirm taps to onclick() through a debouncing click listener. unbind() clears both fields
 * and detaches the listener. Because it then drops the target, a second unbind() call returns at
 * once.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ShopRemarkActivity_ViewBinding<T extends ShopRemarkActivity> implements Unbinder {
  protected T target;

  private View confirmView;

  @UiThread
  public ShopRemarkActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    View view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onclick'");
      confirmView = view;
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", Button.class);
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) {
      return;
    }
    target.container = null;
    target.confirm = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    this.target = null;
  }
}
