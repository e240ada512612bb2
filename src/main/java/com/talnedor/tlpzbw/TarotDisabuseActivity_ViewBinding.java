/*
 * Binds nineteen views of a TarotDisabuseActivity's content to its fields and clears them again;
 * each of the three card positions has its own container field and name label field. The
 * constructor runs on the UI thread and looks up every view in source by id, casting it to the
 * expected type. unbind sets each field back to null and then drops the target, so it may be
 * called only once per binding.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

public class TarotDisabuseActivity_ViewBinding<T extends TarotDisabuseActivity> implements Unbinder {
  /**
   * Activity whose fields are filled; it becomes null after unbind, which is how a second unbind
   * is detected.
   */
  protected T target;

  @UiThread
  public TarotDisabuseActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type makes the lookup fail, and
    // the failure message names the quoted field.
    target.animCard = Utils.findRequiredViewAsType(source, R.id.anim_card, "field 'animCard'", LottieAnimationView.class);
    target.animAction = Utils.findRequiredViewAsType(source, R.id.anim_action, "field 'animAction'", LottieAnimationView.class);
    target.ivTarot = Utils.findRequiredViewAsType(source, R.id.iv_tarot, "field 'ivTarot'", ImageView.class);
    target.ivAction = Utils.findRequiredViewAsType(source, R.id.iv_action, "field 'ivAction'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'tvExplain'", TextView.class);
    target.actionLayout = Utils.findRequiredViewAsType(source, R.id.actionLayout, "field 'actionLayout'", RelativeLayout.class);
    target.cardLayout = Utils.findRequiredViewAsType(source, R.id.cardLayout, "field 'cardLayout'", RelativeLayout.class);
    target.tvAction = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'tvAction'", TextView.class);
    target.resultLayout = Utils.findRequiredViewAsType(source, R.id.resultLayout, "field 'resultLayout'", LinearLayout.class);
    target.cardPosition1 = Utils.findRequiredViewAsType(source, R.id.cardPosition1, "field 'cardPosition1'", RelativeLayout.class);
    target.cardPosition2 = Utils.findRequiredViewAsType(source, R.id.cardPosition2, "field 'cardPosition2'", RelativeLayout.class);
    target.cardPosition3 = Utils.findRequiredViewAsType(source, R.id.cardPosition3, "field 'cardPosition3'", RelativeLayout.class);
    target.tvCardName1 = Utils.findRequiredViewAsType(source, R.id.tv_cardName1, "field 'tvCardName1'", TextView.class);
    target.tvCardName2 = Utils.findRequiredViewAsType(source, R.id.tv_cardName2, "field 'tvCardName2'", TextView.class);
    target.tvCardName3 = Utils.findRequiredViewAsType(source, R.id.tv_cardName3, "field 'tvCardName3'", TextView.class);
    target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", ImageView.class);
    // ivBack resolves against the R class of the com.netease.nim.uikit package rather than this
    // package's, so the layout must contain that library's id.
    target.ivBack = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvChat = Utils.findRequiredViewAsType(source, R.id.tv_chat, "field 'tvChat'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws rather than nulling the fields of a target that has already been
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing every field lets the activity drop its view references once the binding is
    // released.
    target.animCard = null;
    target.animAction = null;
    target.ivTarot = null;
    target.ivAction = null;
    target.tvTitle = null;
    target.tvExplain = null;
    target.actionLayout = null;
    target.cardLayout = null;
    target.tvAction = null;
    target.resultLayout = null;
    target.cardPosition1 = null;
    target.cardPosition2 = null;
    target.cardPosition3 = null;
    target.tvCardName1 = null;
    target.tvCardName2 = null;
    target.tvCardName3 = null;
    target.card = null;
    target.ivBack = null;
    target.tvChat = null;

    // Dropped last, so the check above catches any repeat call.
    this.target = null;
  }
}
