/*
 * Connects CollectPostFragment's list and no_favour layout to their ids in the inflated view,
 * failing at bind time if either is missing or of another type. unbind nulls both fields and the
 * fragment reference, and a second unbind throws IllegalStateException.
 */
package com.talnedor.tlpzbw.fragement;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.talnedor.tlpzbw.R;

public class CollectPostFragment_ViewBinding<T extends CollectPostFragment> implements Unbinder {
  protected T target;

  @UiThread
  public CollectPostFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", IRecyclerView.class);
    target.noFavour = Utils.findRequiredViewAsType(source, R.id.no_favour, "field 'noFavour'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.noFavour = null;

    this.target = null;
  }
}
