/*
 * A ButterKnife binding: the constructor looks up the four views AskToMeFragment declares with
 * @BindView in the inflated root and assigns them to its fields, and unbind sets them back to
 * null. It must run after inflation and before the fragment uses those fields.
 */
package com.talnedor.tlpzbw.fragement;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.talnedor.tlpzbw.R;

public class AskToMeFragment_ViewBinding<T extends AskToMeFragment> implements Unbinder {
  protected T target;

  @UiThread
  public AskToMeFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, naming the field in the message.
    target.irvCommon = Utils.findRequiredViewAsType(source, R.id.irv_common, "field 'irvCommon'", IRecyclerView.class);
    target.noInternetLayout = Utils.findRequiredViewAsType(source, R.id.noInternetLayout, "field 'noInternetLayout'", LinearLayout.class);
    target.rlNothing = Utils.findRequiredViewAsType(source, R.id.rl_nothing, "field 'rlNothing'", RelativeLayout.class);
    target.btnNothingImgRefresh = Utils.findRequiredViewAsType(source, R.id.btn_nothing_img_refresh, "field 'btnNothingImgRefresh'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.irvCommon = null;
    target.noInternetLayout = null;
    target.rlNothing = null;
    target.btnNothingImgRefresh = null;

    // Dropping the target marks the binding as cleared.
    this.target = null;
  }
}
