package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds MainFrameActivity's tab bar: container, icons and dots by id, and each tab layout to its
 * click method. unbind clears all of them.
 */
public class MainFrameActivity_ViewBinding<T extends MainFrameActivity> implements Unbinder {
  protected T target;

  private View viewBottomHome;

  private View viewBottomBirth;

  private View viewBottomActivity;

  private View viewBottomGift;

  private View viewBottomCenter;

  private View viewBottomDivine;

  @UiThread
  public MainFrameActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'containerLayout'", FrameLayout.class);
    target.bottomHomeIcon = Utils.findRequiredViewAsType(source, R.id.bottomHomeIcon, "field 'bottomHomeIcon'", ImageView.class);
    // findRequiredView fails the binding when the id is absent. The quoted text names the field
    // and method in that failure.
    view = Utils.findRequiredView(source, R.id.bottomHomeLayout, "field 'bottomHomeLayout' and method 'clickHome'");
    target.bottomHomeLayout = Utils.castView(view, R.id.bottomHomeLayout, "field 'bottomHomeLayout'", RelativeLayout.class);
    viewBottomHome = view;
    // DebouncingOnClickListener drops a click that closely follows another, so a quick double tap
    // calls clickHome once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHome();
      }
    });
    target.bottomBirthIcon = Utils.findRequiredViewAsType(source, R.id.bottomBirthIcon, "field 'bottomBirthIcon'", ImageView.class);
    target.bottomBirthDot = Utils.findRequiredViewAsType(source, R.id.bottomBirthDot, "field 'bottomBirthDot'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.bottomBirthLayout, "field 'bottomBirthLayout' and method 'clickBirth'");
    target.bottomBirthLayout = Utils.castView(view, R.id.bottomBirthLayout, "field 'bottomBirthLayout'", RelativeLayout.class);
    viewBottomBirth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBirth();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottomActivityLayout, "field 'bottomActivityLayout' and method 'clickActivity'");
    target.bottomActivityLayout = Utils.castView(view, R.id.bottomActivityLayout, "field 'bottomActivityLayout'", RelativeLayout.class);
    viewBottomActivity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickActivity();
      }
    });
    target.bottomActivityIcon = Utils.findRequiredViewAsType(source, R.id.bottomActivityIcon, "field 'bottomActivityIcon'", ImageView.class);
    target.bottomGiftIcon = Utils.findRequiredViewAsType(source, R.id.bottomGiftIcon, "field 'bottomGiftIcon'", ImageView.class);
    target.bottomGiftDot = Utils.findRequiredViewAsType(source, R.id.bottomGiftDot, "field 'bottomGiftDot'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.bottomGiftLayout, "field 'bottomGiftLayout' and method 'clickGift'");
    target.bottomGiftLayout = Utils.castView(view, R.id.bottomGiftLayout, "field 'bottomGiftLayout'", RelativeLayout.class);
    viewBottomGift = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGift();
      }
    });
    target.bottomCenterIcon = Utils.findRequiredViewAsType(source, R.id.bottomCenterIcon, "field 'bottomCenterIcon'", ImageView.class);
    target.bottomCenterDot = Utils.findRequiredViewAsType(source, R.id.bottomCenterDot, "field 'bottomCenterDot'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.bottomCenterLayout, "field 'bottomCenterLayout' and method 'clickCenter'");
    target.bottomCenterLayout = Utils.castView(view, R.id.bottomCenterLayout, "field 'bottomCenterLayout'", RelativeLayout.class);
    viewBottomCenter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCenter();
      }
    });
    // bottomLayout is bound as a field only and has no click handler.
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bottomDivineLayout, "field 'bottomDivineLayout' and method 'clickDivine'");
    target.bottomDivineLayout = Utils.castView(view, R.id.bottomDivineLayout, "field 'bottomDivineLayout'", RelativeLayout.class);
    viewBottomDivine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDivine();
      }
    });
    // Binding order does not matter, because each lookup searches source by id.
    target.bottomDivineIcon = Utils.findRequiredViewAsType(source, R.id.bottomDivineIcon, "field 'bottomDivineIcon'", ImageView.class);
    target.bottomDivineDot = Utils.findRequiredViewAsType(source, R.id.bottomDivineDot, "field 'bottomDivineDot'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws. target is nulled before the fields, so the clearing runs only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the activity keeps no references to views after unbind.
    target.containerLayout = null;
    target.bottomHomeIcon = null;
    target.bottomHomeLayout = null;
    target.bottomBirthIcon = null;
    target.bottomBirthDot = null;
    target.bottomBirthLayout = null;
    target.bottomActivityLayout = null;
    target.bottomActivityIcon = null;
    target.bottomGiftIcon = null;
    target.bottomGiftDot = null;
    target.bottomGiftLayout = null;
    target.bottomCenterIcon = null;
    target.bottomCenterDot = null;
    target.bottomCenterLayout = null;
    target.bottomLayout = null;
    target.bottomDivineLayout = null;
    target.bottomDivineIcon = null;
    target.bottomDivineDot = null;

    // Each listener captures target. Clearing them stops the tab layouts from keeping the activity
    // reachable.
    viewBottomHome.setOnClickListener(null);
    viewBottomHome = null;
    viewBottomBirth.setOnClickListener(null);
    viewBottomBirth = null;
    viewBottomActivity.setOnClickListener(null);
    viewBottomActivity = null;
    viewBottomGift.setOnClickListener(null);
    viewBottomGift = null;
    viewBottomCenter.setOnClickListener(null);
    viewBottomCenter = null;
    viewBottomDivine.setOnClickListener(null);
    viewBottomDivine = null;
  }
}
