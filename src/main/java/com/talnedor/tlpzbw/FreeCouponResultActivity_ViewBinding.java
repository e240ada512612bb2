/*
 * Fills FreeCouponResultActivity's five view fields from a source view and clears them again on
 * unbind. Each id is looked up with findRequiredViewAsType, which fails with the given field
 * description when the view is missing or has the wrong type. unbind nulls every field and then
 * the target, so a second call throws.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FreeCouponResultActivity_ViewBinding<T extends FreeCouponResultActivity> implements Unbinder {
  protected T target;

  @UiThread
  public FreeCouponResultActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.rl_item_view, "field 'itemLayout'", RelativeLayout.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.ivResult = Utils.findRequiredViewAsType(source, R.id.iv_result, "field 'ivResult'", ImageView.class);
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
    target.btnAsk = Utils.findRequiredViewAsType(source, R.id.btn_ask, "field 'btnAsk'", Button.class);
  }

	@Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itemLayout = null;
    target.ivClose = null;
    target.ivResult = null;
    target.tvResult = null;
    target.btnAsk = null;

    this.target = null;
  }
}
