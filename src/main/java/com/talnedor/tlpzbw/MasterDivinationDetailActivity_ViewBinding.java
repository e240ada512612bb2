/*
 * Binds the views of a MasterDivinationDetailActivity layout into the activity's fields and clears
 * them again. The constructor finds each view by id under the given root view, checks its class,
 * and assigns it to the same-named field of target. unbind later sets every one of those fields to
 * null. The binding holds target only between construction and unbind, and a second unbind throws.
 * Every field assigned in the constructor is cleared in unbind, so a field added to one list must
 * also be added to the other.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.talnedor.tlpzbw.view.FlowLayout;
import com.talnedor.tlpzbw.view.MyGridView;
import com.google.android.flexbox.FlexboxLayout;
import com.willy.ratingbar.ScaleRatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The type parameter lets the same binding fill the fields of any subclass of the activity, since
 * every field is reached through T.
 */
public class MasterDivinationDetailActivity_ViewBinding<T extends MasterDivinationDetailActivity> implements Unbinder {

    /**
     * Non-null from construction until unbind; unbind uses null here to detect a repeated call.
     */
    protected T target;

    /**
     * Marked for the UI thread. source is the root that must contain every id below. A missing
     * view, or a view of the wrong class, stops the bind with an exception whose message uses the
     * quoted field description.
     */
    @UiThread
    public MasterDivinationDetailActivity_ViewBinding(T target, View source) {
        this.target = target;
        // The quoted description is used only in that error message. The Class argument is what
        // the found view is cast to, so the layout element must be that class or a subclass of it.
        target.llHead = Utils.findRequiredViewAsType(source, R.id.ll_head, "field 'llHead'", RelativeLayout.class);
        target.civHead = Utils.findRequiredViewAsType(source, R.id.civ_head, "field 'civHead'", CircleImageView.class);
        // This id comes from a separate library's R class rather than the app's, so the view in
        // the layout must carry that library's tv_name id.
        target.tvName = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvSelected = Utils.findRequiredViewAsType(source, R.id.tv_selected, "field 'tvSelected'", TextView.class);
        target.llPlatHint = Utils.findRequiredViewAsType(source, R.id.ll_plat_hint, "field 'llPlatHint'", FlexboxLayout.class);
        target.tvAskNum = Utils.findRequiredViewAsType(source, R.id.tv_ask_num, "field 'tvAskNum'", TextView.class);
        target.tvAsk = Utils.findRequiredViewAsType(source, R.id.tv_ask, "field 'tvAsk'", TextView.class);
        // findRequiredView does no class check, so any View type is accepted here. The same holds
        // for viewRight, viewFirstBlock and viewSecondBlock.
        target.viewLeft = Utils.findRequiredView(source, R.id.view_left, "field 'viewLeft'");
        target.tvMarkNum = Utils.findRequiredViewAsType(source, R.id.tv_mark_num, "field 'tvMarkNum'", TextView.class);
        target.tvMark = Utils.findRequiredViewAsType(source, R.id.tv_mark, "field 'tvMark'", TextView.class);
        target.viewRight = Utils.findRequiredView(source, R.id.view_right, "field 'viewRight'");
        target.tvReplyNum = Utils.findRequiredViewAsType(source, R.id.tv_reply_num, "field 'tvReplyNum'", TextView.class);
        target.tvReply = Utils.findRequiredViewAsType(source, R.id.tv_reply, "field 'tvReply'", TextView.class);
        target.rlNum = Utils.findRequiredViewAsType(source, R.id.rl_num, "field 'rlNum'", RelativeLayout.class);
        target.viewFirstBlock = Utils.findRequiredView(source, R.id.view_first_block, "field 'viewFirstBlock'");
        target.tvWorkYear = Utils.findRequiredViewAsType(source, R.id.tv_work_year, "field 'tvWorkYear'", TextView.class);
        target.tvWorkYearNum = Utils.findRequiredViewAsType(source, R.id.tv_work_year_num, "field 'tvWorkYearNum'", TextView.class);
        target.flLabel = Utils.findRequiredViewAsType(source, R.id.fl_label, "field 'flLabel'", FlowLayout.class);
        target.viewSecondBlock = Utils.findRequiredView(source, R.id.view_second_block, "field 'viewSecondBlock'");
        target.tvField = Utils.findRequiredViewAsType(source, R.id.tv_field, "field 'tvField'", TextView.class);
        target.flField = Utils.findRequiredViewAsType(source, R.id.fl_field, "field 'flField'", FlowLayout.class);
        target.ivSeal = Utils.findRequiredViewAsType(source, R.id.iv_seal, "field 'ivSeal'", ImageView.class);
        target.rlCertify = Utils.findRequiredViewAsType(source, R.id.rl_certify, "field 'rlCertify'", RelativeLayout.class);
        target.tvIntroduce = Utils.findRequiredViewAsType(source, R.id.tv_introduce, "field 'tvIntroduce'", TextView.class);
        target.tvIntroduceDescribe = Utils.findRequiredViewAsType(source, R.id.tv_introduce_describe, "field 'tvIntroduceDescribe'", TextView.class);
        target.tvTrainExperience = Utils.findRequiredViewAsType(source, R.id.tv_train_experience, "field 'tvTrainExperience'", TextView.class);
        // rlTrainContent is checked as a LinearLayout and rlTruth as a TextView, so the layout
        // must declare those classes whatever the field prefixes suggest.
        target.rlTrainContent = Utils.findRequiredViewAsType(source, R.id.rl_train_content, "field 'rlTrainContent'", LinearLayout.class);
        target.rlTruth = Utils.findRequiredViewAsType(source, R.id.rl_truth, "field 'rlTruth'", TextView.class);
        target.tvServiceNum = Utils.findRequiredViewAsType(source, R.id.tv_service_num, "field 'tvServiceNum'", TextView.class);
        // The check uses the app's MyGridView class, so a plain grid view in the layout would be
        // rejected.
        target.mgvServiceFactory = Utils.findRequiredViewAsType(source, R.id.mgv_service_factory, "field 'mgvServiceFactory'", MyGridView.class);
        target.llServiceExp = Utils.findRequiredViewAsType(source, R.id.ll_service_exp, "field 'llServiceExp'", LinearLayout.class);
        target.llForecastExample = Utils.findRequiredViewAsType(source, R.id.ll_forecast_example, "field 'llForecastExample'", LinearLayout.class);
        target.llForecast = Utils.findRequiredViewAsType(source, R.id.ll_forecast, "field 'llForecast'", LinearLayout.class);
        target.tvUserMark = Utils.findRequiredViewAsType(source, R.id.tv_user_mark, "field 'tvUserMark'", TextView.class);
        target.tvAnswerQuality = Utils.findRequiredViewAsType(source, R.id.tv_answer_quality, "field 'tvAnswerQuality'", TextView.class);
        // Three groups follow, for quality, attitude and speed in that order. Each group is a
        // label TextView, a ScaleRatingBar, a number TextView and a RelativeLayout container.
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
        // ircvMark is checked against IRecyclerView, so the layout must use that recycler class.
        target.ircvMark = Utils.findRequiredViewAsType(source, R.id.ircv_mark, "field 'ircvMark'",IRecyclerView.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", RelativeLayout.class);
        target.svContent = Utils.findRequiredViewAsType(source, R.id.sv_content, "field 'svContent'", ScrollView.class);
        // ivBack also takes its id from the library R class used for tvName.
        target.ivBack = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.rlActionbar = Utils.findRequiredViewAsType(source, R.id.rl_actionbar, "field 'rlActionbar'", RelativeLayout.class);
        target.tvFollow = Utils.findRequiredViewAsType(source, R.id.tv_follow, "field 'tvFollow'", TextView.class);
        // The order of the lookups does not change the result, because each one reads only source
        // and writes one field. The order only decides which missing view is reported first.
        target.tvComeonMoney =Utils.findRequiredViewAsType(source, R.id.tv_comeon_money, "field 'tvComeonMoney'",TextView.class);
        target.rlBottombar = Utils.findRequiredViewAsType(source, R.id.rl_bottombar, "field 'rlBottombar'", RelativeLayout.class);
        target.tvComeonMoneyWait =Utils.findRequiredViewAsType(source, R.id.tv_comeon_money_wait, "field 'tvComeonMoneyWait'",TextView.class);
        target.ivIntroduce =Utils.findRequiredViewAsType(source, R.id.iv_introduce, "field 'ivIntroduce'",ImageView.class);
        target.tvServiceCompany =Utils.findRequiredViewAsType(source, R.id.tv_service_company, "field 'tvServiceCompany'",TextView.class);
        target.tvMarkMore = Utils.findRequiredViewAsType(source, R.id.tv_mark_more, "field 'tvMarkMore'", TextView.class);
        target.llComeonMoneyGo = Utils.findRequiredViewAsType(source, R.id.ll_comeon_money_go, "field 'llComeonMoneyGo'", LinearLayout.class);
    }

    /**
     * Drops every view reference from target so the activity no longer holds its views through
     * these fields. It can run only once per binding.
     */
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Fields are cleared in the order they were bound. That order has no effect, but every
        // bound field must appear here.
        target.llHead = null;
        target.civHead = null;
        target.tvName = null;
        target.tvSelected = null;
        target.llPlatHint = null;
        target.tvAskNum = null;
        target.tvAsk = null;
        target.viewLeft = null;
        target.tvMarkNum = null;
        target.tvMark = null;
        target.viewRight = null;
        target.tvReplyNum = null;
        target.tvReply = null;
        target.rlNum = null;
        target.viewFirstBlock = null;
        target.tvWorkYear = null;
        target.tvWorkYearNum = null;
        target.flLabel = null;
        target.viewSecondBlock = null;
        target.tvField = null;
        target.flField = null;
        target.ivSeal = null;
        target.rlCertify = null;
        target.tvIntroduce = null;
        target.tvIntroduceDescribe = null;
        target.tvTrainExperience = null;
        target.rlTrainContent = null;
        target.rlTruth = null;
        target.tvServiceNum = null;
        target.mgvServiceFactory = null;
        target.llServiceExp = null;
        target.llForecastExample = null;
        target.llForecast = null;
        target.tvUserMark = null;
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
        target.ircvMark = null;
        target.llContent = null;
        target.svContent = null;
        target.ivBack = null;
        target.rlActionbar = null;
        target.tvFollow = null;
        target.tvComeonMoney = null;
        target.rlBottombar = null;
        target.tvComeonMoneyWait = null;
        target.ivIntroduce = null;
        target.tvServiceCompany = null;
        target.tvMarkMore = null;
        target.llComeonMoneyGo = null;

        // Cleared last, so the guard above rejects any later unbind call.
        this.target = null;
    }
}
