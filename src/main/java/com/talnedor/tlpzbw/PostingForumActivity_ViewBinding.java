/*
 * Binds the posting screen's views into a PostingForumActivity and later clears them, following
 * the ButterKnife Unbinder pattern. The constructor looks up each view by resource id inside the
 * given source view, checks its type, and stores it in the matching field of the target. unbind
 * sets each of those same fields to null and then drops the target reference. One instance serves
 * one bind and one unbind: after unbind the target is null, so a second unbind throws.
 */
package com.talnedor.tlpzbw;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnedor.tlpzbw.view.NoHorizontalScrollerViewPager;

/**
 * T lets the binding accept PostingForumActivity or a subclass. The fields it writes are accessed
 * directly, so they must not be private in the activity.
 */
public class PostingForumActivity_ViewBinding<T extends PostingForumActivity> implements Unbinder {
  /**
   * Held from construction until unbind. A null value marks the bindings as cleared, and unbind
   * checks it as its guard.
   */
  protected T target;

  /**
   * Runs on the main thread per the annotation. Each findRequired call throws if the id is absent
   * from source, and findRequiredViewAsType also throws if the view has another class. A layout
   * missing any of these 23 views therefore fails here, not later with a null field. The quoted
   * text names the field in that error.
   */
  @android.support.annotation.UiThread
  public PostingForumActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The back button id comes from the uikit module's R class rather than this app's R. The
    // layout must still contain a view with that id.
    target.ivBack = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvNext = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tvNext'", TextView.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", EditText.class);
    // titleDivider and mediaDivider are bound as plain View, so no type check or cast happens for
    // them.
    target.titleDivider = Utils.findRequiredView(source, R.id.titleDivider, "field 'titleDivider'");
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.mediaLayout = Utils.findRequiredViewAsType(source, R.id.mediaLayout, "field 'mediaLayout'", LinearLayout.class);
    target.locationLayout = Utils.findRequiredViewAsType(source, R.id.locationLayout, "field 'locationLayout'", LinearLayout.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.mediaDivider = Utils.findRequiredView(source, R.id.mediaDivider, "field 'mediaDivider'");
    target.chooseMediaLayout = Utils.findRequiredViewAsType(source, R.id.chooseMediaLayout, "field 'chooseMediaLayout'", LinearLayout.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.ivVideo = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'ivVideo'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.anonymousLayout = Utils.findRequiredViewAsType(source, R.id.anonymousLayout, "field 'anonymousLayout'", LinearLayout.class);
    target.anonymousToggle = Utils.findRequiredViewAsType(source, R.id.anonymousToggle, "field 'anonymousToggle'", ToggleButton.class);
    target.ivEmoji = Utils.findRequiredViewAsType(source, R.id.iv_emoji, "field 'ivEmoji'", ImageView.class);
    // The field name and id differ: ll_emotion_layout is the view with id fragment_emoticon, and
    // that view must be a LinearLayout.
    target.ll_emotion_layout = Utils.findRequiredViewAsType(source, R.id.fragment_emoticon, "field 'll_emotion_layout'", LinearLayout.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.contentLayout, "field 'contentLayout'", LinearLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", NoHorizontalScrollerViewPager.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
    // setViewPermissionView binds to id setViewPermissionLayout. Field names and ids are not kept
    // in step here, so match by id when editing the layout.
    target.setViewPermissionView = Utils.findRequiredViewAsType(source, R.id.setViewPermissionLayout, "field 'setViewPermissionView'", LinearLayout.class);
    target.tvHideName = Utils.findRequiredViewAsType(source, R.id.tv_post_forum_hidename, "field 'tvHideName'", TextView.class);
    target.tvPermissonHint = Utils.findRequiredViewAsType(source, R.id.tv_permissonHint, "field 'tvPermissonHint'", TextView.class);
  }

  /**
   * Throws IllegalStateException on a second call. Nulling each field releases the activity's
   * references to the view tree. Code in the activity that reads these fields after unbind will
   * get null.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.tvNext = null;
    target.etTitle = null;
    target.titleDivider = null;
    target.etContent = null;
    target.mediaLayout = null;
    target.locationLayout = null;
    target.tvAddress = null;
    target.mediaDivider = null;
    target.chooseMediaLayout = null;
    target.ivImage = null;
    target.ivVideo = null;
    target.tvTitle = null;
    target.anonymousLayout = null;
    target.anonymousToggle = null;
    target.ivEmoji = null;
    target.ll_emotion_layout = null;
    target.contentLayout = null;
    target.viewPager = null;
    target.rootView = null;
    target.setViewPermissionView = null;
    target.tvHideName = null;
    target.tvPermissonHint = null;

    // Cleared last, so the guard above catches a repeated unbind.
    this.target = null;
  }
}
