/*
 * Connects each annotated view field of NumerologyInfoActivity to its view inside the given root,
 * and later releases them. The constructor does one lookup per field. Butter Knife's
 * findRequiredView calls throw when an id is missing or the view is of another class, and the
 * quoted field name appears in the error, so a layout change that drops or retypes a view fails at
 * bind time rather than at first use. unbind nulls the same fields and clears target, so a binding
 * can be released only once.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnedor.tlpzbw.view.mScrollview;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The type parameter lets a subclass of the activity reuse this binding. target is its only state,
 * and it is non-null exactly while the fields are bound.
 */
public class NumerologyInfoActivity_ViewBinding<T extends NumerologyInfoActivity> implements Unbinder {
  protected T target;

  @UiThread
  public NumerologyInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.scrollLayout = Utils.findRequiredViewAsType(source, R.id.scrollLayout, "field 'scrollLayout'", mScrollview.class);
    target.indicatorLeft = Utils.findRequiredViewAsType(source, R.id.indicatorLeft, "field 'indicatorLeft'", TextView.class);
    target.indicatorRight = Utils.findRequiredViewAsType(source, R.id.indicatorRight, "field 'indicatorRight'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.numerologyShip = Utils.findRequiredViewAsType(source, R.id.numerologyShip, "field 'numerologyShip'", TextView.class);
    target.numerologyDesc = Utils.findRequiredViewAsType(source, R.id.numerologyDesc, "field 'numerologyDesc'", TextView.class);
    target.contactNumerology = Utils.findRequiredViewAsType(source, R.id.contactNumerology, "field 'contactNumerology'", TextView.class);
    target.contactNumerologyName = Utils.findRequiredViewAsType(source, R.id.contactNumerologyName, "field 'contactNumerologyName'", TextView.class);
    target.meNumerology = Utils.findRequiredViewAsType(source, R.id.meNumerology, "field 'meNumerology'", TextView.class);
    target.meNumerologyName = Utils.findRequiredViewAsType(source, R.id.meNumerologyName, "field 'meNumerologyName'", TextView.class);
    target.numerologyScore = Utils.findRequiredViewAsType(source, R.id.numerologyScore, "field 'numerologyScore'", TextView.class);
    target.contactAvatar = Utils.findRequiredViewAsType(source, R.id.contactAvatar, "field 'contactAvatar'", CircleImageView.class);
    target.meAvatar = Utils.findRequiredViewAsType(source, R.id.meAvatar, "field 'meAvatar'", CircleImageView.class);
    target.tv_scoreTitle = Utils.findRequiredViewAsType(source, R.id.tv_scoreTitle, "field 'tv_scoreTitle'", TextView.class);
    target.tv_impactDesc = Utils.findRequiredViewAsType(source, R.id.tv_impactDesc, "field 'tv_impactDesc'", TextView.class);
    target.tv_impactInfo = Utils.findRequiredViewAsType(source, R.id.tv_impactInfo, "field 'tv_impactInfo'", TextView.class);
    target.tv_relationDesc = Utils.findRequiredViewAsType(source, R.id.tv_relationDesc, "field 'tv_relationDesc'", TextView.class);
    target.tv_relationInfo = Utils.findRequiredViewAsType(source, R.id.tv_relationInfo, "field 'tv_relationInfo'", TextView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.iv_share = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'iv_share'", ImageView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // titleLine is declared as a plain View, so the untyped lookup is used; it still throws when
    // the id is not present in the source view.
    target.titleLine = Utils.findRequiredView(source, R.id.title_line, "field 'titleLine'");
    target.ivQR = Utils.findRequiredViewAsType(source, R.id.iv_QR, "field 'ivQR'", ImageView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    target.pointer = Utils.findRequiredViewAsType(source, R.id.pointer, "field 'pointer'", ImageView.class);
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field assigned in the constructor is nulled here. Adding a bound field to the activity
    // needs a matching line in both places, or the view stays referenced after unbind.
    target.scrollLayout = null;
    target.indicatorLeft = null;
    target.indicatorRight = null;
    target.tv_title = null;
    target.numerologyShip = null;
    target.numerologyDesc = null;
    target.contactNumerology = null;
    target.contactNumerologyName = null;
    target.meNumerology = null;
    target.meNumerologyName = null;
    target.numerologyScore = null;
    target.contactAvatar = null;
    target.meAvatar = null;
    target.tv_scoreTitle = null;
    target.tv_impactDesc = null;
    target.tv_impactInfo = null;
    target.tv_relationDesc = null;
    target.tv_relationInfo = null;
    target.iv_back = null;
    target.iv_share = null;
    target.titleLayout = null;
    target.title = null;
    target.titleLine = null;
    target.ivQR = null;
    target.tvInfo = null;
    target.pointer = null;
    target.llContainer = null;

    this.target = null;
  }
}
