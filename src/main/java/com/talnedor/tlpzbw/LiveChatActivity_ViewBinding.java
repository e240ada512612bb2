/*
 * Binds LiveChatActivity's three @BindView fields from a source view and clears them again in
 * unbind, which may run only once.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LiveChatActivity_ViewBinding<T extends LiveChatActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LiveChatActivity_ViewBinding(T target, View source) {
    this.target = target;

    // bg is found as a plain View with no type check, since the activity only needs its click
    // events.
    target.bg = Utils.findRequiredView(source, R.id.bg, "field 'bg'");
    target.tvSend = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tvSend'", TextView.class);
    target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bg = null;
    target.tvSend = null;
    target.etInput = null;

    this.target = null;
  }
}
