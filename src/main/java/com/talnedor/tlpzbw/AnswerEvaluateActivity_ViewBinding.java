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
import butterknife.a.b_2;

import com.talnedor.tlpzbw.view.ColoredRatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

public class AnswerEvaluateActivity_ViewBinding<T extends AnswerEvaluateActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AnswerEvaluateActivity_ViewBinding(T target, View source) {
    this.target = target;
    
    target.tvActionRight = b_2.a(source, R.id.tv_action_right, "field 'tvActionRight'", TextView.class);
    target.titleLayout = b_2.a(source, R.id.titleLayout, "field 'titleLayout'", RelativeLayout.class);
    target.tvDuration = b_2.a(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    target.ivAvatar = b_2.a(source, R.id.iv_avatar, "field 'ivAvatar'", CircleImageView.class);
    target.descRating = b_2.a(source, R.id.desc_rating, "field 'descRating'", ColoredRatingBar.class);
    target.gvWords = b_2.a(source, R.id.gv_words, "field 'gvWords'", RecyclerView.class);
    target.btnCommit = b_2.a(source, R.id.btn_commit, "field 'btnCommit'", Button.class);
    target.playProgress = b_2.a(source, R.id.playProgress, "field 'playProgress'");
    target.ivAudio = b_2.a(source, R.id.iv_audio, "field 'ivAudio'", ImageView.class);
    target.audioLayout = b_2.a(source, R.id.audioLayout, "field 'audioLayout'", TextView.class);
    target.ivBack = b_2.a(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvActionTitle = b_2.a(source, R.id.tv_action_title, "field 'tvActionTitle'", TextView.class);
    target.cbFocus = b_2.a(source, R.id.cb_focus, "field 'cbFocus'", CheckBox.class);
    target.tvFocus = b_2.a(source, R.id.tv_focus, "field 'tvFocus'", TextView.class);
    target.llFocus = b_2.a(source, R.id.ll_focus, "field 'llFocus'", LinearLayout.class);
    target.cbBlack = b_2.a(source, R.id.cb_black, "field 'cbBlack'", CheckBox.class);
    target.tvBlack = b_2.a(source, R.id.tv_black, "field 'tvBlack'", TextView.class);
    target.llBlacklist = b_2.a(source, R.id.ll_blacklist, "field 'llBlacklist'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void a() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    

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
