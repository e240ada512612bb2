package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.talnedor.tlpzbw.view.NoHorizontalScrollerViewPager;

public class CommentReplyActivity_ViewBinding<T extends CommentReplyActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CommentReplyActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.etInput = b_2.a(source, R.id.et_input, "field 'etInput'", EditText.class);
    target.tvSend = b_2.a(source, R.id.tv_send, "field 'tvSend'", TextView.class);
      target.ll_emotion_layout=b_2.a(source, R.id.ll_emotion_layout, "field 'll_emotion_layout'", LinearLayout.class);
      target.viewPager = b_2.a(source, R.id.viewPager, "field 'viewPager'", NoHorizontalScrollerViewPager.class);
      target.ivEmoji= b_2.a(source, R.id.iv_emoji, "field 'ivEmoji'", ImageView.class);
  }

}
