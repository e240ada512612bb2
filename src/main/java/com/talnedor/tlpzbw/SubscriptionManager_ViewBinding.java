/*
 * Looks up SubscriptionManager's back button, action label and list by id and stores them in its
 * fields, failing with an exception if any required view is missing. unbind clears the fields
 * again and can be called only once.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SubscriptionManager_ViewBinding<T extends SubscriptionManager> implements Unbinder {
  protected T target;

  @UiThread
  public SubscriptionManager_ViewBinding(T target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvAction = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'tvAction'", TextView.class);
    target.listMoudle = Utils.findRequiredViewAsType(source, R.id.list_moudle, "field 'listMoudle'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.tvAction = null;
    target.listMoudle = null;

    // Clearing target marks this binding as spent.
    this.target = null;
  }
}
