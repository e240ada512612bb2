/*
 * Connects the list field of a BirthdayListActivity to its view, and sets it back to null on
 * unbind.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;

public class BirthdayListActivity_ViewBinding<T extends BirthdayListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BirthdayListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the source has no view with this id or the view is not an IRecyclerView.
    target.list = Utils.findRequiredViewAsType(source, 2131297597, "field 'list'", IRecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
  }
}
