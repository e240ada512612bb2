package com.talnedor.tlpzbw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnedor.tlpzbw.view.MyListView;
import com.talnedor.tlpzbw.view.MyScrollView;
import com.talnedor.tlpzbw.view.ThreeDTagCloud.TagCloudView;

/**
 * Binds DiceGameNewActivity's fields by id, and its start and dice buttons to start() and dice().
 */
public class DiceGameNewActivity_ViewBinding<T extends DiceGameNewActivity> implements Unbinder {
  protected T target;

  private View btnStartView;

  private View btnDiceView;

  @UiThread
  public DiceGameNewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.dice_background, "field 'rootLayout'", LinearLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_dice_back, "field 'ivBack'", ImageView.class);
    target.tvActionTitle = Utils.findRequiredViewAsType(source, R.id.tv_action_title, "field 'tvActionTitle'", TextView.class);
    target.tvActionRight = Utils.findRequiredViewAsType(source, R.id.tv_action_right, "field 'tvActionRight'", TextView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.tagCloud = Utils.findRequiredViewAsType(source, R.id.tagcloud_3d, "field 'tagCloud'", TagCloudView.class);
    target.llStart = Utils.findRequiredViewAsType(source, R.id.ll_start, "field 'llStart'", LinearLayout.class);
    target.llEdit = Utils.findRequiredViewAsType(source, R.id.ll_edit_content, "field 'llEdit'", LinearLayout.class);
    target.editContent = Utils.findRequiredViewAsType(source, R.id.et_edit_content, "field 'editContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_start, "field 'btnStart' and method 'start'");
    target.btnStart = Utils.castView(view, R.id.btn_start, "field 'btnStart'", Button.class);
    btnStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.start();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_dice, "field 'btnDice' and method 'dice'");
    target.btnDice = Utils.castView(view, R.id.btn_dice, "field 'btnDice'", Button.class);
    btnDiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dice();
      }
    });
    target.tvChat = Utils.findRequiredViewAsType(source, R.id.tv_chat, "field 'tvChat'", TextView.class);
    target.ivDice1 = Utils.findRequiredViewAsType(source, R.id.iv_dice1, "field 'ivDice1'", ImageView.class);
    target.ivDice2 = Utils.findRequiredViewAsType(source, R.id.iv_dice2, "field 'ivDice2'", ImageView.class);
    target.ivDice3 = Utils.findRequiredViewAsType(source, R.id.iv_dice3, "field 'ivDice3'", ImageView.class);
    target.positionView = Utils.findRequiredView(source, R.id.view_position, "field 'positionView'");
    target.progressSeek = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'progressSeek'", SeekBar.class);
    target.listExp = Utils.findRequiredViewAsType(source, R.id.list_explain, "field 'listExp'", MyListView.class);
    target.btnConsult = Utils.findRequiredViewAsType(source, R.id.btn_consult, "field 'btnConsult'", Button.class);
    target.explainLayout = Utils.findRequiredViewAsType(source, R.id.ll_dice_explain, "field 'explainLayout'", LinearLayout.class);
    target.scrollLayout = Utils.findRequiredViewAsType(source, R.id.scroll_dice, "field 'scrollLayout'", MyScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rootLayout = null;
    target.ivBack = null;
    target.tvActionTitle = null;
    target.tvActionRight = null;
    target.titleLayout = null;
    target.tagCloud = null;
    target.llStart = null;
    target.llEdit = null;
    target.editContent = null;
    target.btnStart = null;
    target.btnDice = null;
    target.tvChat = null;
    target.ivDice1 = null;
    target.ivDice2 = null;
    target.ivDice3 = null;
    target.positionView = null;
    target.progressSeek = null;
    target.listExp = null;
    target.btnConsult = null;
    target.explainLayout = null;
    target.scrollLayout = null;

    btnStartView.setOnClickListener(null);
    btnStartView = null;
    btnDiceView.setOnClickListener(null);
    btnDiceView = null;

    this.target = null;
  }
}
