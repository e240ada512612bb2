/*
 * Fills the five annotated view fields of CommentReplyActivity from a source view, and clears them
 * again when unbound.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnedor.tlpzbw.view.NoHorizontalScrollerViewPager;

public class CommentReplyActivity_ViewBinding<T extends CommentReplyActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CommentReplyActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", EditText.class);
    target.tvSend = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tvSend'", TextView.class);
      target.ll_emotion_layout=Utils.findRequiredViewAsType(source, R.id.ll_emotion_layout, "field 'll_emotion_layout'", LinearLayout.class);
      target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", NoHorizontalScrollerViewPager.class);
      target.ivEmoji= Utils.findRequiredViewAsType(source, R.id.iv_emoji, "field 'ivEmoji'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end, so calling unbind a second time throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etInput = null;
    target.tvSend = null;
    target.ll_emotion_layout = null;
    target.viewPager = null;
    target.ivEmoji = null;

    this.target = null;
  }
}
