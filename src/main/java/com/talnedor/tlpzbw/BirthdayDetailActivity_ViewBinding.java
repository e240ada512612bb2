/*
 * Looks up the views of BirthdayDetailActivity's layout, stores each in the matching activity
 * field, and clears them all again on unbind. Most lookups use Utils.findRequiredViewAsType, which
 * fails with the field name in its message if the id is missing or the view has an incompatible
 * class. The three plain-View fields use findRequiredView, which checks only that the id exists.
 * Most ids come from the app's own R class; ivBack, tvName and avatar resolve through the
 * com.netease.nim.uikit R class. The constructor and unbind cover the same fields, so a field
 * added to one must be added to the other.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

public class BirthdayDetailActivity_ViewBinding<T extends BirthdayDetailActivity> implements Unbinder {
  /**
   * Holds the activity between construction and unbind. It is null afterwards, which is how a
   * repeated unbind is detected.
   */
  protected T target;

  @UiThread
  public BirthdayDetailActivity_ViewBinding(T target, View source) {
    // Stored before any lookup, so unbind can reach the same activity later.
    this.target = target;

    // Header views come first. The back icon's id is read from the com.netease.nim.uikit
    // resources, so the layout must use that library's iv_back id.
    target.ivBack = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivEdit = Utils.findRequiredViewAsType(source, R.id.iv_edit, "field 'ivEdit'", ImageView.class);
    // ivAvatar is typed as CircleImageView; a plain ImageView at iv_avatar would make this lookup
    // fail.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivGender = Utils.findRequiredViewAsType(source, R.id.iv_gender, "field 'ivGender'", ImageView.class);
    target.ivWish = Utils.findRequiredViewAsType(source, R.id.iv_wish, "field 'ivWish'", ImageView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    target.tvWishes = Utils.findRequiredViewAsType(source, R.id.tv_wishes, "field 'tvWishes'", TextView.class);
    target.tvSms = Utils.findRequiredViewAsType(source, R.id.tv_sms, "field 'tvSms'", TextView.class);
    target.tvCard = Utils.findRequiredViewAsType(source, R.id.tv_card, "field 'tvCard'", TextView.class);
    target.tvPresent = Utils.findRequiredViewAsType(source, R.id.tv_present, "field 'tvPresent'", TextView.class);
    // Section containers such as numerologyLayout are bound as RelativeLayout and need that class
    // or a subclass at the id.
    target.numerologyLayout = Utils.findRequiredViewAsType(source, R.id.numerologyLayout, "field 'numerologyLayout'", RelativeLayout.class);
    target.tvNumerologyText = Utils.findRequiredViewAsType(source, R.id.tv_numerologyText, "field 'tvNumerologyText'", TextView.class);
    target.luckyLayout = Utils.findRequiredViewAsType(source, R.id.luckyLayout, "field 'luckyLayout'", RelativeLayout.class);
    target.tvBirthInfo1 = Utils.findRequiredViewAsType(source, R.id.tv_birthInfo1, "field 'tvBirthInfo1'", TextView.class);
    target.tvBirthInfo2 = Utils.findRequiredViewAsType(source, R.id.tv_birthInfo2, "field 'tvBirthInfo2'", TextView.class);
    target.tvZodiac = Utils.findRequiredViewAsType(source, R.id.tv_zodiac, "field 'tvZodiac'", TextView.class);
    target.tvAstroInfo = Utils.findRequiredViewAsType(source, R.id.tv_astroInfo, "field 'tvAstroInfo'", TextView.class);
    target.tvRelation = Utils.findRequiredViewAsType(source, R.id.tv_relation, "field 'tvRelation'", TextView.class);
    target.tvBaikeTitle = Utils.findRequiredViewAsType(source, R.id.tv_baikeTitle, "field 'tvBaikeTitle'", TextView.class);
    target.tvBaikeText = Utils.findRequiredViewAsType(source, R.id.tv_baikeText, "field 'tvBaikeText'", TextView.class);
    target.tvLuckyTitle = Utils.findRequiredViewAsType(source, R.id.tv_luckyTitle, "field 'tvLuckyTitle'", TextView.class);
    target.tvGift = Utils.findRequiredViewAsType(source, R.id.tv_gift, "field 'tvGift'", TextView.class);
    // scrollLayout must be a ScrollView; any other container at that id fails here.
    target.scrollLayout = Utils.findRequiredViewAsType(source, R.id.scrollLayout, "field 'scrollLayout'", ScrollView.class);
    target.actionLayout = Utils.findRequiredViewAsType(source, R.id.actionLayout, "field 'actionLayout'", LinearLayout.class);
    // actionDivider and lineNumerology are bound as plain View, so any view type is accepted, but
    // the ids must still exist.
    target.actionDivider = Utils.findRequiredView(source, R.id.actionDivider, "field 'actionDivider'");
    target.lineNumerology = Utils.findRequiredView(source, R.id.line_numerology, "field 'lineNumerology'");
    target.tvCharacter = Utils.findRequiredViewAsType(source, R.id.tv_character, "field 'tvCharacter'", TextView.class);
    target.tvCharacterText = Utils.findRequiredViewAsType(source, R.id.tv_characterText, "field 'tvCharacterText'", TextView.class);
    target.characterLayout = Utils.findRequiredViewAsType(source, R.id.characterLayout, "field 'characterLayout'", RelativeLayout.class);
    // listCard is the support-library RecyclerView from android.support.v7, not a ListView.
    target.listCard = Utils.findRequiredViewAsType(source, R.id.list_card, "field 'listCard'", RecyclerView.class);
    target.anniLayout = Utils.findRequiredViewAsType(source, R.id.anniLayout, "field 'anniLayout'", LinearLayout.class);
    target.cardLayout = Utils.findRequiredViewAsType(source, R.id.cardLayout, "field 'cardLayout'", LinearLayout.class);
    target.tvFailCard = Utils.findRequiredViewAsType(source, R.id.tv_failCard, "field 'tvFailCard'", TextView.class);
    target.tvRefreshCard = Utils.findRequiredViewAsType(source, R.id.tv_refreshCard, "field 'tvRefreshCard'", TextView.class);
    target.wishesLayout = Utils.findRequiredViewAsType(source, R.id.wishesLayout, "field 'wishesLayout'", RelativeLayout.class);
    // lineWishes, like the other divider fields, only needs to exist.
    target.lineWishes = Utils.findRequiredView(source, R.id.line_wishes, "field 'lineWishes'");
    target.ivHot = Utils.findRequiredViewAsType(source, R.id.iv_hot, "field 'ivHot'", ImageView.class);
    // infoLayout is a HorizontalScrollView, unlike the LinearLayout and RelativeLayout containers
    // around it.
    target.infoLayout = Utils.findRequiredViewAsType(source, R.id.infoLayout, "field 'infoLayout'", HorizontalScrollView.class);
    target.ivLocation = Utils.findRequiredViewAsType(source, R.id.iv_location, "field 'ivLocation'", ImageView.class);
    target.tvInfo1 = Utils.findRequiredViewAsType(source, R.id.tv_info1, "field 'tvInfo1'", TextView.class);
    // Each remaining info row pairs its container layout with the text view inside it, such as
    // homeLayout with tvHome.
    target.userLayout = Utils.findRequiredViewAsType(source, R.id.userLayout, "field 'userLayout'", RelativeLayout.class);
    target.homeLayout = Utils.findRequiredViewAsType(source, R.id.homeLayout, "field 'homeLayout'", LinearLayout.class);
    target.tvHome = Utils.findRequiredViewAsType(source, R.id.tv_home, "field 'tvHome'", TextView.class);
    target.feelLayout = Utils.findRequiredViewAsType(source, R.id.feelLayout, "field 'feelLayout'", LinearLayout.class);
    target.tvFeel = Utils.findRequiredViewAsType(source, R.id.tv_feel, "field 'tvFeel'", TextView.class);
    target.remarkLayout = Utils.findRequiredViewAsType(source, R.id.remarkLayout, "field 'remarkLayout'", LinearLayout.class);
    target.tvRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'tvRemark'", TextView.class);
    target.rememberLayout = Utils.findRequiredViewAsType(source, R.id.rememberLayout, "field 'rememberLayout'", RelativeLayout.class);
    target.tvRememberTitle = Utils.findRequiredViewAsType(source, R.id.tv_rememberTitle, "field 'tvRememberTitle'", TextView.class);
    target.tvRememberText = Utils.findRequiredViewAsType(source, R.id.tv_rememberText, "field 'tvRememberText'", TextView.class);
    target.fateLayout = Utils.findRequiredViewAsType(source, R.id.fateLayout, "field 'fateLayout'", RelativeLayout.class);
    target.tvFate = Utils.findRequiredViewAsType(source, R.id.tv_fate, "field 'tvFate'", TextView.class);
    target.tvFateDetail = Utils.findRequiredViewAsType(source, R.id.tv_fateDetail, "field 'tvFateDetail'", TextView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    // avatar is a second CircleImageView, separate from ivAvatar, and its id comes from the
    // com.netease.nim.uikit resources.
    target.avatar = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.avatar, "field 'avatar'", CircleImageView.class);
    target.constelLayout = Utils.findRequiredViewAsType(source, R.id.constelLayout, "field 'constelLayout'", LinearLayout.class);
    target.relationLayout = Utils.findRequiredViewAsType(source, R.id.relationLayout, "field 'relationLayout'", LinearLayout.class);
    target.baikeLayout = Utils.findRequiredViewAsType(source, R.id.baikeLayout, "field 'baikeLayout'", RelativeLayout.class);
    target.giftLayout = Utils.findRequiredViewAsType(source, R.id.giftLayout, "field 'giftLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls every field set in the constructor, so the activity no longer holds these views.
    target.ivBack = null;
    target.tvTitle = null;
    target.ivEdit = null;
    target.ivAvatar = null;
    target.tvName = null;
    target.ivGender = null;
    target.ivWish = null;
    target.tvInfo = null;
    target.tvWishes = null;
    target.tvSms = null;
    target.tvCard = null;
    target.tvPresent = null;
    target.numerologyLayout = null;
    target.tvNumerologyText = null;
    target.luckyLayout = null;
    target.tvBirthInfo1 = null;
    target.tvBirthInfo2 = null;
    target.tvZodiac = null;
    target.tvAstroInfo = null;
    target.tvRelation = null;
    target.tvBaikeTitle = null;
    target.tvBaikeText = null;
    target.tvLuckyTitle = null;
    target.tvGift = null;
    target.scrollLayout = null;
    target.actionLayout = null;
    target.actionDivider = null;
    target.lineNumerology = null;
    target.tvCharacter = null;
    target.tvCharacterText = null;
    target.characterLayout = null;
    target.listCard = null;
    target.anniLayout = null;
    target.cardLayout = null;
    target.tvFailCard = null;
    target.tvRefreshCard = null;
    target.wishesLayout = null;
    target.lineWishes = null;
    target.ivHot = null;
    target.infoLayout = null;
    target.ivLocation = null;
    target.tvInfo1 = null;
    target.userLayout = null;
    target.homeLayout = null;
    target.tvHome = null;
    target.feelLayout = null;
    target.tvFeel = null;
    target.remarkLayout = null;
    target.tvRemark = null;
    target.rememberLayout = null;
    target.tvRememberTitle = null;
    target.tvRememberText = null;
    target.fateLayout = null;
    target.tvFate = null;
    target.tvFateDetail = null;
    target.ivArrow = null;
    target.avatar = null;
    target.constelLayout = null;
    target.relationLayout = null;
    target.baikeLayout = null;
    target.giftLayout = null;

    // Cleared last, after all fields, so a null target marks this binding as finished.
    this.target = null;
  }
}
