/*
 * Binds three views of LiveBarrageFragment. It looks up each id in source with a required-type
 * lookup and writes the result into the fragment's package-visible fields. unbind clears those
 * fields and the target.
 */
package com.talnedor.tlpzbw.fragement;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnedor.tlpzbw.R;

public class LiveBarrageFragment_ViewBinding<T extends LiveBarrageFragment> implements Unbinder {
  protected T target;

  @UiThread
  public LiveBarrageFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tvBg = Utils.findRequiredViewAsType(source, R.id.tv_bg, "field 'tvBg'", TextView.class);
    target.tvSwitch = Utils.findRequiredViewAsType(source, R.id.tv_switch, "field 'tvSwitch'", TextView.class);
    target.rlActionRight = Utils.findRequiredViewAsType(source, R.id.rl_action_right, "field 'rlActionRight'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call finds target null and throws, because the first call cleared it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvBg = null;
    target.tvSwitch = null;
    target.rlActionRight = null;

    this.target = null;
  }
}
