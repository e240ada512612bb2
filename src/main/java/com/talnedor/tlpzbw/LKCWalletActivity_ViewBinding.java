/*
 * Binds LKCWalletActivity's ten @BindView fields to views found in a given source view, and
 * unbinds them by nulling each field. Unlike those fields, the dialogs and their inputs are looked
 * up by hand in the activity.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;

public class LKCWalletActivity_ViewBinding<T extends LKCWalletActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LKCWalletActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required. A missing id, or a view of another type, throws an exception that
    // names the field instead of leaving it null.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tvCode'", TextView.class);
    target.ivSwitch = Utils.findRequiredViewAsType(source, R.id.iv_switch, "field 'ivSwitch'", ImageView.class);
    target.tvCopy = Utils.findRequiredViewAsType(source, R.id.tv_copy, "field 'tvCopy'", TextView.class);
    target.tvTrade = Utils.findRequiredViewAsType(source, R.id.tv_trade, "field 'tvTrade'", TextView.class);
    target.listTrade = Utils.findRequiredViewAsType(source, R.id.list_trade, "field 'listTrade'", IRecyclerView.class);
    target.btnReceive = Utils.findRequiredViewAsType(source, R.id.btn_receive, "field 'btnReceive'", Button.class);
    target.btnGive = Utils.findRequiredViewAsType(source, R.id.btn_give, "field 'btnGive'", Button.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
  }

  /**
   * Clears every bound field so the activity no longer holds its views. A second call throws
   * because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.tvBalance = null;
    target.tvCode = null;
    target.ivSwitch = null;
    target.tvCopy = null;
    target.tvTrade = null;
    target.listTrade = null;
    target.btnReceive = null;
    target.btnGive = null;
    target.tvEmpty = null;

    // A null target marks the bindings as cleared, which the check above depends on.
    this.target = null;
  }
}
