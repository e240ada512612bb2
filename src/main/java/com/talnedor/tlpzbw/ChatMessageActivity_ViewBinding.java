/*
 * ButterKnife binder whose constructor finds three views in source and assigns them to
 * ChatMessageActivity's package-visible fields. findRequiredViewAsType throws if an id is missing
 * or has the wrong type. unbind clears those fields and the target so the activity no longer holds
 * its views.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ChatMessageActivity_ViewBinding<T extends ChatMessageActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ChatMessageActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.historyLayout = Utils.findRequiredViewAsType(source, R.id.historyLayout, "field 'historyLayout'", LinearLayout.class);
    target.avatarLayout = Utils.findRequiredViewAsType(source, R.id.avatarLayout, "field 'avatarLayout'", LinearLayout.class);
    target.tvChatTitle = Utils.findRequiredViewAsType(source, R.id.tv_chatTitle, "field 'tvChatTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null below, so a second unbind call returns here and does nothing.
    if (target == null) return;

    target.historyLayout = null;
    target.avatarLayout = null;
    target.tvChatTitle = null;
    this.target = null;
  }
}
