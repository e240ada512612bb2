/*
 * Binds the four views of ReserveWishActivity by id when constructed and clears them again on
 * unbind. Each lookup goes through Utils.findRequiredViewAsType, whose description string names
 * the field in the error raised for a missing or mistyped view.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ReserveWishActivity_ViewBinding<T extends ReserveWishActivity> implements Unbinder {
  protected T target;

  /**
   * Must run on the UI thread once the activity's content view exists, because it reads the views
   * from source.
   */
  @UiThread
  public ReserveWishActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.listWish = Utils.findRequiredViewAsType(source, R.id.list_wish, "field 'listWish'", ListView.class);
    target.btnWish = Utils.findRequiredViewAsType(source, R.id.btn_wish, "field 'btnWish'", Button.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    // The first unbind nulls the view fields and the target; any later call finds target null and
    // returns early.
    T target = this.target;
    if (target == null) {
      return;
    }
    target.ivClose = null;
    target.listWish = null;
    target.btnWish = null;
    target.tvInfo = null;
    this.target = null;
  }
}
