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
 * Binds each annotated field of the activity to its view in source.
 */
public class NumerologyInfoActivity_ViewBinding<T extends NumerologyInfoActivity> implements Unbinder {
  protected T target;

  /**
   * Must run on the UI thread, after the layout has been set, because every id has to be present
   * in source.
   */
  @UiThread
  public NumerologyInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.scrollLayout = Utils.a(source, R.id.scrollLayout, "field 'scrollLayout'", mScrollview.class);
    target.indicatorLeft = Utils.a(source, R.id.indicatorLeft, "field 'indicatorLeft'", TextView.class);
    target.indicatorRight = Utils.a(source, R.id.indicatorRight, "field 'indicatorRight'", TextView.class);
    target.tv_title = Utils.a(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.numerologyShip = Utils.a(source, R.id.numerologyShip, "field 'numerologyShip'", TextView.class);
    target.numerologyDesc = Utils.a(source, R.id.numerologyDesc, "field 'numerologyDesc'", TextView.class);
    target.contactNumerology = Utils.a(source, R.id.contactNumerology, "field 'contactNumerology'", TextView.class);
    target.contactNumerologyName = Utils.a(source, R.id.contactNumerologyName, "field 'contactNumerologyName'", TextView.class);
    target.meNumerology = Utils.a(source, R.id.meNumerology, "field 'meNumerology'", TextView.class);
    target.meNumerologyName = Utils.a(source, R.id.meNumerologyName, "field 'meNumerologyName'", TextView.class);
    target.numerologyScore = Utils.a(source, R.id.numerologyScore, "field 'numerologyScore'", TextView.class);
    target.contactAvatar = Utils.a(source, R.id.contactAvatar, "field 'contactAvatar'", CircleImageView.class);
    target.meAvatar = Utils.a(source, R.id.meAvatar, "field 'meAvatar'", CircleImageView.class);
    target.tv_scoreTitle = Utils.a(source, R.id.tv_scoreTitle, "field 'tv_scoreTitle'", TextView.class);
    target.tv_impactDesc = Utils.a(source, R.id.tv_impactDesc, "field 'tv_impactDesc'", TextView.class);
    target.tv_impactInfo = Utils.a(source, R.id.tv_impactInfo, "field 'tv_impactInfo'", TextView.class);
    target.tv_relationDesc = Utils.a(source, R.id.tv_relationDesc, "field 'tv_relationDesc'", TextView.class);
    target.tv_relationInfo = Utils.a(source, R.id.tv_relationInfo, "field 'tv_relationInfo'", TextView.class);
    // This id comes from the uikit library's R class. The layout's back button must therefore
    // carry that shared id.
    target.iv_back = Utils.a(source, com.netease.nim.uikit.R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.iv_share = Utils.a(source, R.id.iv_share, "field 'iv_share'", ImageView.class);
    target.titleLayout = Utils.a(source, R.id.titleLayout, "field 'titleLayout'", RelativeLayout.class);
    target.title = Utils.a(source, R.id.title, "field 'title'", TextView.class);
    // titleLine is a plain View, so it is looked up without a type argument.
    target.titleLine = Utils.findRequiredView(source, R.id.title_line, "field 'titleLine'");
    target.ivQR = Utils.a(source, R.id.iv_QR, "field 'ivQR'", ImageView.class);
    target.tvInfo = Utils.a(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    target.pointer = Utils.a(source, R.id.pointer, "field 'pointer'", ImageView.class);
    target.llContainer = Utils.a(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
  }
}
