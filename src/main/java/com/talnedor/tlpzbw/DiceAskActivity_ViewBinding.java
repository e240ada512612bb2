/*
 * Binds DiceAskActivity's view fields to views found by id in a source view, and clears them again
 * on unbind.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DiceAskActivity_ViewBinding<T extends DiceAskActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DiceAskActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredView throws if the id is absent and names the field in its message; the typed
    // variant also fails when the view has the wrong class.
    target.bg = Utils.findRequiredView(source, R.id.bg, "field 'bg'");
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    target.askLayout = Utils.findRequiredViewAsType(source, R.id.askLayout, "field 'askLayout'", RelativeLayout.class);
    target.ivAsk = Utils.findRequiredViewAsType(source, R.id.iv_ask, "field 'ivAsk'", ImageView.class);
    target.playLayout = Utils.findRequiredViewAsType(source, R.id.playLayout, "field 'playLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind, made after the target was cleared, throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the activity's references to its views.
    target.bg = null;
    target.etContent = null;
    target.ivPlay = null;
    target.askLayout = null;
    target.ivAsk = null;
    target.playLayout = null;

    this.target = null;
  }
}
