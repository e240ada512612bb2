/*
 * Binds the six annotated views of NumerologyActivity: the constructor looks up each one by id in
 * the source view and assigns it to the activity's field, and unbind sets the same fields back to
 * null. findRequiredViewAsType throws if a view is missing or has the wrong type, so the layout
 * must contain all six ids.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnedor.tlpzbw.view.MyListView;

public class NumerologyActivity_ViewBinding<T extends NumerologyActivity> implements Unbinder {
  protected T target;

  @UiThread
  public NumerologyActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ivQRCode = Utils.findRequiredViewAsType(source, R.id.iv_qrCode, "field 'ivQRCode'", ImageView.class);
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    target.btnLifeTest = Utils.findRequiredViewAsType(source, R.id.btn_lifeTest, "field 'btnLifeTest'", Button.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.listTest = Utils.findRequiredViewAsType(source, R.id.list_test, "field 'listTest'", MyListView.class);
    target.ivExplain = Utils.findRequiredViewAsType(source, R.id.iv_explain, "field 'ivExplain'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivQRCode = null;
    target.ivBg = null;
    target.btnLifeTest = null;
    target.tvEmpty = null;
    target.listTest = null;
    target.ivExplain = null;

    // Clearing target marks this binding as spent.
    this.target = null;
  }
}
