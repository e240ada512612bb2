package com.talnedor.tlpzbw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.talnedor.tlpzbw.view.MyGridView;

/**
 * Binds ForumAnswerActivity's fields by id; the activity sets its click listeners itself.
 */
public class ForumAnswerActivity_ViewBinding<T extends ForumAnswerActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ForumAnswerActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.btnCommit = Utils.findRequiredViewAsType(source, R.id.btn_commit, "field 'btnCommit'", Button.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    target.tvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tvMore'", TextView.class);
    target.tvFrom = Utils.findRequiredViewAsType(source, R.id.tv_from, "field 'tvFrom'", TextView.class);
    target.llFrom = Utils.findRequiredViewAsType(source, R.id.ll_from, "field 'llFrom'", LinearLayout.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'gridView'", MyGridView.class);
    target.recordLayout = Utils.findRequiredViewAsType(source, R.id.record_layout, "field 'recordLayout'", LinearLayout.class);
    target.rlTarot = Utils.findRequiredViewAsType(source, R.id.rl_tarot, "field 'rlTarot'", RelativeLayout.class);
    target.rlKey = Utils.findRequiredViewAsType(source, R.id.rl_key, "field 'rlKey'", RelativeLayout.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    target.irvKey = Utils.findRequiredViewAsType(source, R.id.irv_key, "field 'irvKey'", IRecyclerView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.tvPlayTime = Utils.findRequiredViewAsType(source, R.id.tv_play_time, "field 'tvPlayTime'", TextView.class);
    target.tvRecordTimePlay = Utils.findRequiredViewAsType(source, R.id.tv_record_time_play, "field 'tvRecordTimePlay'", TextView.class);
    target.tvRecordTime = Utils.findRequiredViewAsType(source, R.id.tv_record_time, "field 'tvRecordTime'", TextView.class);
    target.tvKeyHint = Utils.findRequiredViewAsType(source, R.id.tv_key_hint, "field 'tvKeyHint'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    target.ivStart = Utils.findRequiredViewAsType(source, R.id.iv_start, "field 'ivStart'", ImageView.class);
    target.ivDel = Utils.findRequiredViewAsType(source, R.id.iv_del, "field 'ivDel'", ImageView.class);
    target.lineKeyB = Utils.findRequiredView(source, R.id.line_key_b, "field 'lineKeyB'");
    target.lineKey = Utils.findRequiredView(source, R.id.line_key, "field 'lineKey'");
    target.userLayout = Utils.findRequiredViewAsType(source, R.id.user_layout, "field 'userLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnCommit = null;
    target.tvContent = null;
    target.tvDate = null;
    target.tvInfo = null;
    target.tvMore = null;
    target.tvFrom = null;
    target.llFrom = null;
    target.gridView = null;
    target.recordLayout = null;
    target.rlTarot = null;
    target.rlKey = null;
    target.ivArrow = null;
    target.irvKey = null;
    target.avatar = null;
    target.progress = null;
    target.tvPlayTime = null;
    target.tvRecordTimePlay = null;
    target.tvRecordTime = null;
    target.tvKeyHint = null;
    target.tvState = null;
    target.ivPlay = null;
    target.ivStart = null;
    target.ivDel = null;
    target.lineKeyB = null;
    target.lineKey = null;
    target.userLayout = null;

    this.target = null;
  }
}
