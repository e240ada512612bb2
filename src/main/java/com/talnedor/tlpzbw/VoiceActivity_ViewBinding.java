/*
 * Binds an activity's view fields to views in a layout, in the form Butter Knife uses. The
 * constructor looks up each required view in source by id, checks its type and assigns it to the
 * matching field of target. unbind sets every one of those fields and the stored target to null. A
 * second unbind therefore throws, so construction and unbind pair once per binding.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnedor.tlpzbw.view.RadarView;

import de.hdodenhof.circleimageview.CircleImageView;

public class VoiceActivity_ViewBinding<T extends VoiceActivity> implements Unbinder {
  /**
   * Holds the bound activity until unbind. Null means the bindings were already cleared.
   */
  protected T target;

  @UiThread
  public VoiceActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.avatarView = Utils.findRequiredViewAsType(source, R.id.civ, "field 'civ'", CircleImageView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RadarView.class);
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    target.ivBackgroundBlue = Utils.findRequiredViewAsType(source, R.id.iv_background_blue, "field 'ivBackgroundBlue'", ImageView.class);
    target.rv2 = Utils.findRequiredViewAsType(source, R.id.rv_2, "field 'rv2'", RadarView.class);
    // This id comes from a different package's R class than the other ids, so that layout must
    // contain it.
    target.tvName = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.tv_name, "field 'tvName'", TextView.class);
    target.btnCallOff = Utils.findRequiredViewAsType(source, R.id.btn_call_off, "field 'btnCallOff'", ImageView.class);
    target.btnCallOn = Utils.findRequiredViewAsType(source, R.id.btn_call_on, "field 'btnCallOn'", ImageView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.rlCallme = Utils.findRequiredViewAsType(source, R.id.rl_callme, "field 'rlCallme'", RelativeLayout.class);
    target.btnCallhOff = Utils.findRequiredViewAsType(source, R.id.btn_callh_off, "field 'btnCallhOff'", ImageView.class);
    target.rlCallh = Utils.findRequiredViewAsType(source, R.id.rl_callh, "field 'rlCallh'", RelativeLayout.class);
    target.btnCallingType = Utils.findRequiredViewAsType(source, R.id.btn_calling_speaktype, "field 'btnCallingType'", ImageView.class);
    target.btnCallingOff = Utils.findRequiredViewAsType(source, R.id.btn_calling_off, "field 'btnCallingOff'", ImageView.class);
    target.rlCalling = Utils.findRequiredViewAsType(source, R.id.rl_calling, "field 'rlCalling'", RelativeLayout.class);
    target.llCall = Utils.findRequiredViewAsType(source, R.id.ll_call, "field 'llCall'", RelativeLayout.class);
    target.ivCallingPlaytype = Utils.findRequiredViewAsType(source, R.id.btn_calling_playtype, "field 'ivCallingPlaytype'", ImageView.class);
    target.btnPay = Utils.findRequiredViewAsType(source, R.id.btn_pay, "field 'btnPay'", TextView.class);
    target.tvAsk = Utils.findRequiredViewAsType(source, R.id.tv_ask, "field 'tvAsk'", TextView.class);
    target.btnCallingChat = Utils.findRequiredViewAsType(source, R.id.btn_calling_chat, "field 'btnCallingChat'", ImageView.class);
    // Uses findRequiredView without a type, so any View subclass is accepted for viewDot.
    target.viewDot = Utils.findRequiredView(source, R.id.view_dot, "field 'viewDot'");
    target.btnQHistory = Utils.findRequiredViewAsType(source, R.id.btn_q_history, "field 'btnQHistory'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second call: target is cleared at the end, so calling again fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to the views.
    target.avatarView = null;
    target.rv = null;
    target.rlRoot = null;
    target.ivBackgroundBlue = null;
    target.rv2 = null;
    target.tvName = null;
    target.btnCallOff = null;
    target.btnCallOn = null;
    target.tvTime = null;
    target.tvHint = null;
    target.rlCallme = null;
    target.btnCallhOff = null;
    target.rlCallh = null;
    target.btnCallingType = null;
    target.btnCallingOff = null;
    target.rlCalling = null;
    target.llCall = null;
    target.ivCallingPlaytype = null;
    target.btnPay = null;
    target.tvAsk = null;
    target.btnCallingChat = null;
    target.viewDot = null;
    target.btnQHistory = null;

    // Cleared last so that the guard above catches any later call.
    this.target = null;
  }
}
