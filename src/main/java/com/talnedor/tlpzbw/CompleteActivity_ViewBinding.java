/*
 * Looks up CompleteActivity's views in source and assigns them to its fields. Clicks on getCode,
 * voiceCode and confirm go to the handler methods of the same names through debouncing listeners.
 * The constructor is marked to run on the UI thread. unbind undoes all of this: it nulls the
 * target's fields, detaches the three listeners and drops its own references. Calling unbind a
 * second time throws IllegalStateException.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnedor.tlpzbw.view.CountTextView;

public class CompleteActivity_ViewBinding<T extends CompleteActivity> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept here so unbind can still detach their listeners after the
   * target's fields are cleared.
   */
  private View getCodeView;

  private View voiceCodeView;

  private View confirmView;

  @UiThread
  public CompleteActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required view missing from the layout fails with the quoted description, so renaming a
    // field or id means updating these strings as well.
    target.inputPhone = Utils.findRequiredViewAsType(source, R.id.inputPhone, "field 'inputPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.getCode, "field 'getCode' and method 'getCode'");
    target.getCode = Utils.castView(view, R.id.getCode, "field 'getCode'", CountTextView.class);
    getCodeView = view;
    // The debouncing listener stops rapid repeated taps from all reaching the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getCode();
      }
    });
    target.inputCode = Utils.findRequiredViewAsType(source, R.id.inputCode, "field 'inputCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.voiceCode, "field 'voiceCode' and method 'sendVoice'");
    target.voiceCode = Utils.castView(view, R.id.voiceCode, "field 'voiceCode'", TextView.class);
    voiceCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendVoice();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", Button.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
  }

  @Override
  public void unbind() {
    final T target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.inputPhone = null;
    target.getCode = null;
    target.inputCode = null;
    target.voiceCode = null;
    target.confirm = null;

    getCodeView.setOnClickListener(null);
    getCodeView = null;
    voiceCodeView.setOnClickListener(null);
    voiceCodeView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;

    this.target = null;
  }
}
