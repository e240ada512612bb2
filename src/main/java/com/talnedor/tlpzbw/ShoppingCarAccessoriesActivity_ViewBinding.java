/*
 * Connects ShoppingCarAccessoriesActivity's container and allPrice fields to views in the layout
 * and sends submit taps to submit() through a debouncing click listener. unbind() clears both
 * fields, detaches the listener and drops the target. A second unbind() call therefore returns at
 * once.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ShoppingCarAccessoriesActivity_ViewBinding<T extends ShoppingCarAccessoriesActivity> implements Unbinder {
  protected T target;

  private View submitView;

  @UiThread
  public ShoppingCarAccessoriesActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.allPrice = Utils.findRequiredViewAsType(source, R.id.allPrice, "field 'allPrice'", TextView.class);
    // The submit view has no field on the activity; it is kept here only so unbind() can detach
    // its listener.
    View view = Utils.findRequiredView(source, R.id.submit, "method 'submit'");
      submitView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submit();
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
    target.allPrice = null;
    submitView.setOnClickListener(null);
    submitView = null;
    this.target = null;
  }
}
