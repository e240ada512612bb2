/*
 * Binds three required views of a SetEmotionActivity layout to its fields, and later clears them.
 * The constructor looks each view up by id in the given root and casts it, throwing if a view is
 * missing or of the wrong type. unbind nulls the same fields and releases the target.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SetEmotionActivity_ViewBinding<T extends SetEmotionActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SetEmotionActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvEmotion = Utils.findRequiredViewAsType(source, R.id.tv_emotion, "field 'tvEmotion'", TextView.class);
    target.emotionLayout = Utils.findRequiredViewAsType(source, R.id.emotionLayout, "field 'emotionLayout'", LinearLayout.class);
    target.emotionToggle = Utils.findRequiredViewAsType(source, R.id.emotionToggle, "field 'emotionToggle'", ToggleButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvEmotion = null;
    target.emotionLayout = null;
    target.emotionToggle = null;

    this.target = null;
  }
}
