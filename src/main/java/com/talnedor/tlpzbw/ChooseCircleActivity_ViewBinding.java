/*
 * Wires the list_circle RecyclerView from the source view into ChooseCircleActivity's listCircle
 * field and fails if it is missing. unbind clears that field and the target; a second unbind
 * throws IllegalStateException.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ChooseCircleActivity_ViewBinding<T extends ChooseCircleActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ChooseCircleActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.listCircle = Utils.findRequiredViewAsType(source, R.id.list_circle, "field 'listCircle'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listCircle = null;

    this.target = null;
  }
}
