/*
 * Looks up the four required views of SetLabelActivity in the given root, casts them into its
 * fields and clears them again on unbind. The back button id comes from the uikit library's R
 * class rather than this package's R, so the layout must use that id. Missing or mistyped views
 * throw at construction, and a second unbind throws.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SetLabelActivity_ViewBinding<T extends SetLabelActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SetLabelActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
    target.tvCnt = Utils.findRequiredViewAsType(source, R.id.tv_cnt, "field 'tvCnt'", TextView.class);
    target.labelLayout = Utils.findRequiredViewAsType(source, R.id.labelLayout, "field 'labelLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.tvSave = null;
    target.tvCnt = null;
    target.labelLayout = null;

    this.target = null;
  }
}
