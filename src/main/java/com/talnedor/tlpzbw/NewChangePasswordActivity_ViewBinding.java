/*
 * Connects the three password-option rows of NewChangePasswordActivity to its changePwdForFormer,
 * changePwdForPhone and changePwdForEmail methods. Only click listeners are bound and no activity
 * fields are set. unbind therefore just detaches the three listeners and clears the saved views.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NewChangePasswordActivity_ViewBinding<T extends NewChangePasswordActivity> implements Unbinder {
  protected T target;

  private View viewFormerChange;

  private View viewPhoneChange;

  private View viewEmailChange;

  @UiThread
  public NewChangePasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string is used in the error raised when this id is absent from the source
    // view, so the message names the method that could not be wired.
    view = Utils.findRequiredView(source, R.id.ll_former_change, "method 'changePwdForFormer'");
    viewFormerChange = view;
    // The debouncing listener ignores taps in quick succession, so a double tap cannot start the
    // option screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changePwdForFormer();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_phone_change, "method 'changePwdForPhone'");
    viewPhoneChange = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changePwdForPhone();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_email_change, "method 'changePwdForEmail'");
    viewEmailChange = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changePwdForEmail();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once. The target nulled at its end makes a second call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    viewFormerChange.setOnClickListener(null);
    viewFormerChange = null;
    viewPhoneChange.setOnClickListener(null);
    viewPhoneChange = null;
    viewEmailChange.setOnClickListener(null);
    viewEmailChange = null;

    this.target = null;
  }
}
