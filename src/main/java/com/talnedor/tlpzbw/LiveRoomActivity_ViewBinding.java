package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Assigns LiveRoomActivity's six bound view fields from the inflated source view and nulls them
 * again in unbind, so it holds the activity only between those two calls. A missing id or a view
 * of the wrong type makes construction fail.
 */
public class LiveRoomActivity_ViewBinding<T extends LiveRoomActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LiveRoomActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException, naming the field, when the id is absent
    // from source.
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.videoLayout, "field 'videoLayout'", FrameLayout.class);
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    target.pager = Utils.findRequiredViewAsType(source, 2131298027, "field 'pager'", ViewPager.class);
    target.waitLayout = Utils.findRequiredViewAsType(source, R.id.waitLayout, "field 'waitLayout'", LinearLayout.class);
    target.ivLiveBack = Utils.findRequiredViewAsType(source, R.id.iv_liveBack, "field 'ivLiveBack'", ImageView.class);
    target.tvLoad = Utils.findRequiredViewAsType(source, R.id.tv_load, "field 'tvLoad'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.videoLayout = null;
    target.ivBg = null;
    target.pager = null;
    target.waitLayout = null;
    target.ivLiveBack = null;
    target.tvLoad = null;

    this.target = null;
  }
}
