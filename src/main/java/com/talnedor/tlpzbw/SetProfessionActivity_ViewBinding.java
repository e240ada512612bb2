/*
 * Attaches the two RecyclerView fields of SetProfessionActivity to the views with ids list_type
 * and list_profession inside the source view, and clears them on unbind. findRequiredViewAsType is
 * given the field name for its failure message if a view is missing or has the wrong type.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SetProfessionActivity_ViewBinding<T extends SetProfessionActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SetProfessionActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.listType = Utils.findRequiredViewAsType(source, R.id.list_type, "field 'listType'", RecyclerView.class);
    target.listProfession = Utils.findRequiredViewAsType(source, R.id.list_profession, "field 'listProfession'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind works only once, because target is cleared at the end. A second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listType = null;
    target.listProfession = null;

    this.target = null;
  }
}
