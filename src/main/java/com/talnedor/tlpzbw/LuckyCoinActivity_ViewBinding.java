/*
 * Connects LuckyCoinActivity's thirteen annotated view fields to the views under a given root, and
 * clears them again. The constructor looks up each id under source with ButterKnife's
 * findRequiredViewAsType, which checks that the view exists and has the expected type, and stores
 * it in the activity's package-visible field. unbind nulls the same fields and drops the target.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LuckyCoinActivity_ViewBinding<T extends LuckyCoinActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LuckyCoinActivity_ViewBinding(T target, View source) {
    this.target = target;

    // iv_back is resolved from the uikit library's R class rather than this app's, matching the
    // activity's annotation.
    target.ivBack = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.signLayout = Utils.findRequiredViewAsType(source, R.id.signLayout, "field 'signLayout'", LinearLayout.class);
    target.tvSign = Utils.findRequiredViewAsType(source, R.id.tv_sign, "field 'tvSign'", TextView.class);
    target.ivInvite = Utils.findRequiredViewAsType(source, R.id.iv_invite, "field 'ivInvite'", ImageView.class);
    target.tvCoin = Utils.findRequiredViewAsType(source, R.id.tv_coin, "field 'tvCoin'", TextView.class);
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", TextView.class);
    target.detailLayout = Utils.findRequiredViewAsType(source, R.id.detailLayout, "field 'detailLayout'", LinearLayout.class);
    target.ivSignImg = Utils.findRequiredViewAsType(source, R.id.iv_signImg, "field 'ivSignImg'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.gridAction = Utils.findRequiredViewAsType(source, R.id.grid_action, "field 'gridAction'", GridView.class);
    target.tvSignTitle = Utils.findRequiredViewAsType(source, R.id.tv_signTitle, "field 'tvSignTitle'", TextView.class);
    target.tvSignSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_signSubTitle, "field 'tvSignSubTitle'", TextView.class);
  }

  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.signLayout = null;
    target.tvSign = null;
    target.ivInvite = null;
    target.tvCoin = null;
    target.tvBalance = null;
    target.btnLogin = null;
    target.detailLayout = null;
    target.ivSignImg = null;
    target.tvTitle = null;
    target.gridAction = null;
    target.tvSignTitle = null;
    target.tvSignSubTitle = null;

    this.target = null;
  }
}
