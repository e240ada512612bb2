/*
 * Connects CenterListFragment's six view fields to the views with matching ids in the inflated
 * layout, and later disconnects them. The constructor looks up each id in source and fails if a
 * view is absent or of the wrong type. unbind nulls the same fields and drops the fragment
 * reference, so a second unbind throws IllegalStateException.
 */
package com.talnedor.tlpzbw.fragement;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.talnedor.tlpzbw.R;

public class CenterListFragment_ViewBinding<T extends CenterListFragment> implements Unbinder {
  /**
   * Becomes null in unbind; that null is what marks the bindings as already cleared.
   */
  protected T target;

  @UiThread
  public CenterListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted text names the field in the error raised when the id is missing or has another
    // type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", IRecyclerView.class);
    target.tvNointernet = Utils.findRequiredViewAsType(source, R.id.tv_nointernet, "field 'tvNointernet'", TextView.class);
    target.noInternetLayout = Utils.findRequiredViewAsType(source, R.id.noInternetLayout, "field 'noInternetLayout'", LinearLayout.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.topLayout, "field 'topLayout'", LinearLayout.class);
    target.btnRefresh = Utils.findRequiredViewAsType(source, R.id.btn_refresh, "field 'btnRefresh'", Button.class);
    target.rlNothing = Utils.findRequiredViewAsType(source, R.id.rl_nothing, "field 'rlNothing'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.tvNointernet = null;
    target.noInternetLayout = null;
    target.topLayout = null;
    target.btnRefresh = null;
    target.rlNothing = null;

    this.target = null;
  }
}
