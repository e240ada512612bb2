/*
 * Sets and clears the single list view that BirthRecentlyAddedActivity reads as listAdded.
 * ButterKnife.bind builds this object during onCreate. unbind nulls that field and throws
 * IllegalStateException on a second call.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BirthRecentlyAddedActivity_ViewBinding<T extends BirthRecentlyAddedActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BirthRecentlyAddedActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.listAdded = Utils.findRequiredViewAsType(source, R.id.list_added, "field 'listAdded'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listAdded = null;

    this.target = null;
  }
}
