/*
 * Sets and clears the grid that BirthMenuActivity reads as gv. ButterKnife.bind builds this object
 * with the activity and its content view; unbind drops both references and throws if it is called
 * twice.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BirthMenuActivity_ViewBinding<T extends BirthMenuActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BirthMenuActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.gv = Utils.findRequiredViewAsType(source, R.id.gv, "field 'gv'", GridView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gv = null;

    this.target = null;
  }
}
