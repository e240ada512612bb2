/*
 * Finds the activity's required list view by id when constructed and clears the field again on
 * unbind. A second unbind throws IllegalStateException.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;

public class PapalNameActivity_ViewBinding<T extends PapalNameActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PapalNameActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or it is not an IRecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", IRecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;

    this.target = null;
  }
}
