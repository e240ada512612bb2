/*
 * Connects AuthCodeActivity's annotated fields to views from the given root. It also wires the
 * countdown view and the captcha image to requestCode and requestImgCode through debouncing
 * listeners. unbind reverses this, clearing the fields and listeners. It may run only once.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnedor.tlpzbw.view.CountDownViewForCode;
import com.talnedor.tlpzbw.view.InputCodeView;

/**
 * The two clickable views are kept here so that unbind can detach their listeners.
 */
public class AuthCodeActivity_ViewBinding<T extends AuthCodeActivity> implements Unbinder {
  protected T target;

  private View countDownView;

  private View imgCodeView;

  @UiThread
  public AuthCodeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each required lookup throws, naming the field, if the id is missing or the view has a
    // different type.
    target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phoneTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.countDownView, "field 'getCodeView' and method 'requestCode'");
    target.getCodeView = Utils.castView(view, R.id.countDownView, "field 'getCodeView'", CountDownViewForCode.class);
    countDownView = view;
    // DebouncingOnClickListener ignores taps that arrive in quick succession, so a double tap
    // sends one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.requestCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgCode, "field 'codeImg' and method 'requestImgCode'");
    target.codeImg = Utils.castView(view, R.id.imgCode, "field 'codeImg'", ImageView.class);
    imgCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.requestImgCode();
      }
    });
    target.inputCodeView = Utils.findRequiredViewAsType(source, R.id.inputCode, "field 'inputCodeView'", InputCodeView.class);
    target.tvAction = Utils.findRequiredViewAsType(source, R.id.tvAction, "field 'tvAction'", TextView.class);
    target.inputImgCode = Utils.findRequiredViewAsType(source, R.id.inputImgCode, "field 'inputImgCode'", InputCodeView.class);
    target.tvVoiceCode = Utils.findRequiredViewAsType(source, R.id.tvVoiceCode, "field 'tvVoiceCode'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.codeLayout = Utils.findRequiredViewAsType(source, R.id.codeLayout, "field 'codeLayout'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.phoneTv = null;
    target.getCodeView = null;
    target.inputCodeView = null;
    target.tvAction = null;
    target.codeImg = null;
    target.inputImgCode = null;
    target.tvVoiceCode = null;
    target.ivBack = null;
    target.codeLayout = null;

    // Removing the listeners stops the views from keeping the activity reachable.
    countDownView.setOnClickListener(null);
    countDownView = null;
    imgCodeView.setOnClickListener(null);
    imgCodeView = null;

    this.target = null;
  }
}
