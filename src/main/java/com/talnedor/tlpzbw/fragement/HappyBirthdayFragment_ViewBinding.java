/*
 * Binds HappyBirthdayFragment's layout views into its fields, with no click handling. The
 * constructor looks up each id under source and casts it to the declared type, throwing if one is
 * missing or of another class. unbind nulls the same fields and clears target, after which another
 * unbind throws. Ids come from two R classes: the imported one belongs to the NIM UI kit package,
 * while most lookups spell out the app's own R.
 */
package com.talnedor.tlpzbw.fragement;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnedor.tlpzbw.view.MyAutoSwitchPager;
import com.talnedor.tlpzbw.view.MyListView;
import com.google.android.flexbox.FlexboxLayout;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;

/**
 * Generic over the fragment type, so a subclass of HappyBirthdayFragment can use these bindings
 * too.
 */
public class HappyBirthdayFragment_ViewBinding<T extends HappyBirthdayFragment> implements Unbinder {
  /**
   * Fragment whose fields were filled. It is null after unbind, which is the state the unbind
   * guard checks.
   */
  protected T target;

  @UiThread
  public HappyBirthdayFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Unqualified R here is com.netease.nim.uikit.R, so avatar and tv_name are looked up through
    // that class's id constants, as is tv_name below.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", CircleImageView.class);
    // From here on the app's own R is written out in full, so its ids are used instead of the
    // imported class's.
    target.avatar2 = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.avatar2, "field 'avatar2'", CircleImageView.class);
    target.ivHeadwear = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.iv_headwear, "field 'ivHeadwear'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivBirth = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.iv_birth, "field 'ivBirth'", ImageView.class);
    target.tvDayLabel = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.tv_dayLabel, "field 'tvDayLabel'", TextView.class);
    target.tvAstro = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.tv_astro, "field 'tvAstro'", TextView.class);
    target.tvWishMsg = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.tv_wishMsg, "field 'tvWishMsg'", TextView.class);
    target.tvWish = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.tv_wish, "field 'tvWish'", TextView.class);
    target.tvWishInfo = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.tv_wishInfo, "field 'tvWishInfo'", TextView.class);
    target.flexbox = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.flexbox, "field 'flexbox'", FlexboxLayout.class);
    target.tvChange = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.tv_change, "field 'tvChange'", TextView.class);
    target.redpacketLayout = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.redpacketLayout, "field 'redpacketLayout'", RelativeLayout.class);
    target.cardLayout = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.cardLayout, "field 'cardLayout'", RelativeLayout.class);
    target.cakeLayout = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.cakeLayout, "field 'cakeLayout'", RelativeLayout.class);
    target.shareLayout = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.shareLayout, "field 'shareLayout'", LinearLayout.class);
    target.birthWish = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.birthWish, "field 'birthWish'", LinearLayout.class);
    // Both lists must be MyListView in the layout, or the cast in findRequiredViewAsType throws.
    target.listWish = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.list_wish, "field 'listWish'", MyListView.class);
    target.listMovement = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.list_movement, "field 'listMovement'", MyListView.class);
    target.avatarLayout = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.avatarLayout, "field 'avatarLayout'", FrameLayout.class);
    target.userLayout = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.userLayout, "field 'userLayout'", LinearLayout.class);
    target.ivShare = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.iv_share, "field 'ivShare'", ImageView.class);
    target.movementTitle = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.movementTitle, "field 'movementTitle'", FrameLayout.class);
    target.ivHongbao = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.iv_hongbao, "field 'ivHongbao'", ImageView.class);
    target.tvShare = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.tv_share, "field 'tvShare'", TextView.class);
    target.bannerLayout = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.bannerLayout, "field 'bannerLayout'", RelativeLayout.class);
    target.banner = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.banner, "field 'banner'", MyAutoSwitchPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.indicator, "field 'indicator'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of running on a cleared binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field drops the view references the fragment would otherwise keep after its
    // view is gone. Fragment code that reads these fields afterwards gets null.
    target.avatar = null;
    target.avatar2 = null;
    target.ivHeadwear = null;
    target.tvName = null;
    target.ivBirth = null;
    target.tvDayLabel = null;
    target.tvAstro = null;
    target.tvWishMsg = null;
    target.tvWish = null;
    target.tvWishInfo = null;
    target.flexbox = null;
    target.tvChange = null;
    target.redpacketLayout = null;
    target.cardLayout = null;
    target.cakeLayout = null;
    target.shareLayout = null;
    target.birthWish = null;
    target.listWish = null;
    target.listMovement = null;
    target.avatarLayout = null;
    target.userLayout = null;
    target.ivShare = null;
    target.movementTitle = null;
    target.ivHongbao = null;
    target.tvShare = null;
    target.bannerLayout = null;
    target.banner = null;
    target.indicator = null;

    // Dropping target last is what makes the guard above fire on any later call.
    this.target = null;
  }
}
