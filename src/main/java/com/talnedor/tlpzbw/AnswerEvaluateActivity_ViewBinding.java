/*
 * Connects the views of an AnswerEvaluateActivity layout to that activity's fields and later
 * clears them, following ButterKnife's Unbinder contract: the constructor looks up the views once,
 * and unbind nulls the same fields so the activity stops holding them.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnedor.tlpzbw.view.ColoredRatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

public class AnswerEvaluateActivity_ViewBinding<T extends AnswerEvaluateActivity> implements Unbinder {
  /**
   * Holds the bound activity until unbind runs; a null value marks the bindings as already
   * cleared.
   */
  protected T target;

  @UiThread
  public AnswerEvaluateActivity_ViewBinding(T target, View source) {
    this.target = target;
    
    // Each lookup is required: if the id is missing from source or the view is not of the given
    // class, Utils throws with the field name in the message, so a layout change that drops or
    // retypes a view fails here at bind time.
    target.tvActionRight = Utils.findRequiredViewAsType(source, R.id.tv_action_right, "field 'tvActionRight'", TextView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", RelativeLayout.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleImageView.class);
    target.descRating = Utils.findRequiredViewAsType(source, R.id.desc_rating, "field 'descRating'", ColoredRatingBar.class);
    target.gvWords = Utils.findRequiredViewAsType(source, R.id.gv_words, "field 'gvWords'", RecyclerView.class);
    target.btnCommit = Utils.findRequiredViewAsType(source, R.id.btn_commit, "field 'btnCommit'", Button.class);
    // playProgress is looked up without a type check, so any View with this id is accepted.
    target.playProgress = Utils.findRequiredView(source, R.id.playProgress, "field 'playProgress'");
    target.ivAudio = Utils.findRequiredViewAsType(source, R.id.iv_audio, "field 'ivAudio'", ImageView.class);
    target.audioLayout = Utils.findRequiredViewAsType(source, R.id.audioLayout, "field 'audioLayout'", TextView.class);
    // This id comes from the uikit library's R class rather than the app's own, so the layout must
    // contain that library's back button view.
    target.ivBack = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvActionTitle = Utils.findRequiredViewAsType(source, R.id.tv_action_title, "field 'tvActionTitle'", TextView.class);
    target.cbFocus = Utils.findRequiredViewAsType(source, R.id.cb_focus, "field 'cbFocus'", CheckBox.class);
    target.tvFocus = Utils.findRequiredViewAsType(source, R.id.tv_focus, "field 'tvFocus'", TextView.class);
    target.llFocus = Utils.findRequiredViewAsType(source, R.id.ll_focus, "field 'llFocus'", LinearLayout.class);
    target.cbBlack = Utils.findRequiredViewAsType(source, R.id.cb_black, "field 'cbBlack'", CheckBox.class);
    target.tvBlack = Utils.findRequiredViewAsType(source, R.id.tv_black, "field 'tvBlack'", TextView.class);
    target.llBlacklist = Utils.findRequiredViewAsType(source, R.id.ll_blacklist, "field 'llBlacklist'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    

    // Fields are nulled in the same set the constructor filled; a field added there must also be
    // cleared here.
    target.tvActionRight = null;
    target.titleLayout = null;
    target.tvDuration = null;
    target.ivAvatar = null;
    target.descRating = null;
    target.gvWords = null;
    target.btnCommit = null;
    target.playProgress = null;
    target.ivAudio = null;
    target.audioLayout = null;
    target.ivBack = null;
    target.tvActionTitle = null;
    target.cbFocus = null;
    target.tvFocus = null;
    target.llFocus = null;
    target.cbBlack = null;
    target.tvBlack = null;
    target.llBlacklist = null;

    this.target = null;
  }
}
