/*
 * ButterKnife binding for NamePKActivity. The constructor finds the QR code icon, share icon,
 * empty text and score list in source by id, checking each view's type and naming the field in any
 * error. unbind sets those four fields back to null.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnedor.tlpzbw.view.MyListView;

public class NamePKActivity_ViewBinding<T extends NamePKActivity> implements Unbinder {
  protected T target;

  @UiThread
  public NamePKActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ivQRCode = Utils.findRequiredViewAsType(source, R.id.iv_qrCode, "field 'ivQRCode'", ImageView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.listTest = Utils.findRequiredViewAsType(source, R.id.list_test, "field 'listTest'", MyListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivQRCode = null;
    target.ivShare = null;
    target.tvEmpty = null;
    target.listTest = null;

    this.target = null;
  }
}
