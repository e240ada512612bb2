/*
 * Generated ButterKnife binder for AnniversaryTypeActivity: the constructor fills gridAnni and
 * listType from the layout by id and type, and unbind sets them to null.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnedor.tlpzbw.view.MyListView;

public class AnniversaryTypeActivity_ViewBinding<T extends AnniversaryTypeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AnniversaryTypeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.gridAnni = Utils.findRequiredViewAsType(source, R.id.grid_anni, "field 'gridAnni'", GridView.class);
    target.listType = Utils.findRequiredViewAsType(source, R.id.listType, "field 'listType'", MyListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target reference is cleared before the fields, so a repeated unbind hits this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridAnni = null;
    target.listType = null;
  }
}
