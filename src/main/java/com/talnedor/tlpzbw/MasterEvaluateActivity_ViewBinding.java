/*
 * Binds each view of the evaluation screen into the matching field of the target activity, looking
 * each one up by id in the given root view. unbind later sets those fields back to null. The
 * constructor has to run before the activity uses any of these fields. unbind works only once,
 * because it clears target and a second call throws.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.willy.ratingbar.ScaleRatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

public class MasterEvaluateActivity_ViewBinding<T extends MasterEvaluateActivity> implements Unbinder {
  /**
   * Set by the constructor and nulled at the end of unbind. Its being null is what unbind checks
   * to reject a repeated call.
   */
  protected T target;

  /**
   * Each lookup throws if source holds no view with that id, or if the view is not of the
   * requested class. A layout missing any of these seventeen views therefore fails here, not later
   * with a null field. The quoted string only names the field in that error.
   */
  @UiThread
  public MasterEvaluateActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ivClose = Utils.findRequiredViewAsType(source, 2131297376, "field 'ivClose'", ImageView.class);
    target.tvAnswerQuality = Utils.findRequiredViewAsType(source, R.id.tv_answer_quality, "field 'tvAnswerQuality'", TextView.class);
    target.srbAnswerAuality = Utils.findRequiredViewAsType(source, R.id.srb_answer_auality, "field 'srbAnswerAuality'", ScaleRatingBar.class);
    target.tvAnswerQualityNum = Utils.findRequiredViewAsType(source, R.id.tv_answer_quality_num, "field 'tvAnswerQualityNum'", TextView.class);
    target.llAnswerQuality = Utils.findRequiredViewAsType(source, R.id.ll_answer_quality, "field 'llAnswerQuality'", RelativeLayout.class);
    target.tvAnswerAttitude = Utils.findRequiredViewAsType(source, R.id.tv_answer_attitude, "field 'tvAnswerAttitude'", TextView.class);
    target.srbAnswerAttitude = Utils.findRequiredViewAsType(source, R.id.srb_answer_attitude, "field 'srbAnswerAttitude'", ScaleRatingBar.class);
    target.tvAnswerAttitudeNum = Utils.findRequiredViewAsType(source, R.id.tv_answer_attitude_num, "field 'tvAnswerAttitudeNum'", TextView.class);
    target.llAnswerAttitude = Utils.findRequiredViewAsType(source, R.id.ll_answer_attitude, "field 'llAnswerAttitude'", RelativeLayout.class);
    target.tvAnswerSpeed = Utils.findRequiredViewAsType(source, R.id.tv_answer_speed, "field 'tvAnswerSpeed'", TextView.class);
    target.srbAnswerSpeed = Utils.findRequiredViewAsType(source, R.id.srb_answer_speed, "field 'srbAnswerSpeed'", ScaleRatingBar.class);
    target.tvAnswerSpeedNum = Utils.findRequiredViewAsType(source, R.id.tv_answer_speed_num, "field 'tvAnswerSpeedNum'", TextView.class);
    target.llAnswerSpeed = Utils.findRequiredViewAsType(source, R.id.ll_answer_speed, "field 'llAnswerSpeed'", RelativeLayout.class);
    target.gvWords = Utils.findRequiredViewAsType(source, R.id.gv_words, "field 'gvWords'", RecyclerView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.btnCommit = Utils.findRequiredViewAsType(source, R.id.btn_commit, "field 'btnCommit'", Button.class);
    // This id comes from another package's R class rather than this app's R, so the layout must
    // use that library resource id for the avatar view.
    target.avatar = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.avatar, "field 'avatar'", CircleImageView.class);
  }

  @Override
  public void unbind() {
    // Reading target into a local once lets the null check and all the clearing below work on the
    // same reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivClose = null;
    target.tvAnswerQuality = null;
    target.srbAnswerAuality = null;
    target.tvAnswerQualityNum = null;
    target.llAnswerQuality = null;
    target.tvAnswerAttitude = null;
    target.srbAnswerAttitude = null;
    target.tvAnswerAttitudeNum = null;
    target.llAnswerAttitude = null;
    target.tvAnswerSpeed = null;
    target.srbAnswerSpeed = null;
    target.tvAnswerSpeedNum = null;
    target.llAnswerSpeed = null;
    target.gvWords = null;
    target.etContent = null;
    target.btnCommit = null;
    target.avatar = null;

    // Clearing target last is what makes any further unbind call hit the IllegalStateException
    // above.
    this.target = null;
  }
}
