/*
 * Binds LoginWithPhoneActivity's phone, code and send-code views into its fields. It also wires
 * the getCode, confirm and voiceCode views to the matching activity methods through debouncing
 * click listeners. unbind reverses this: it nulls the fields, removes the listeners and drops the
 * target, and a second call to unbind throws IllegalStateException.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnedor.tlpzbw.view.CountTextView;

public class LoginWithPhoneActivity_ViewBinding<T extends LoginWithPhoneActivity> implements Unbinder {
  protected T target;

  /**
   * The three view fields are kept only so that unbind can clear their click listeners. Confirm
   * and voiceCode have no field on the activity at all.
   */
  private View getCodeView;

  private View confirmView;

  private View voiceCodeView;

  @UiThread
  public LoginWithPhoneActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.inputPhone = Utils.findRequiredViewAsType(source, R.id.inputPhone, "field 'inputPhone'", EditText.class);
    target.inputCode = Utils.findRequiredViewAsType(source, R.id.inputCode, "field 'inputCode'", EditText.class);
    // One view serves both as the getCode field, cast to CountTextView, and as the click source
    // for getCode(). A missing view makes findRequiredView throw with the quoted description.
    view = Utils.findRequiredView(source, R.id.getCode, "field 'getCode' and method 'getCode'");
    target.getCode = Utils.castView(view, R.id.getCode, "field 'getCode'", CountTextView.class);
    getCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.voiceCode, "method 'sendVoice'");
    voiceCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendVoice();
      }
    });
  }

  @Override
  public void unbind() {
    final T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.inputPhone = null;
    target.inputCode = null;
    target.getCode = null;

    getCodeView.setOnClickListener(null);
    getCodeView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    voiceCodeView.setOnClickListener(null);
    voiceCodeView = null;

    this.target = null;
  }
}
