/*
 * Connects the view fields of a LiveChannelFragment to views in its layout with ButterKnife, and
 * releases them again. The constructor looks up each field's view by id in source, checks it
 * against the field's type, and assigns it straight into the fragment. So construction has to
 * follow inflation, and the fields must be reachable from this package. unbind clears the same
 * fields and then drops the target, so a binding serves one fragment once and a second unbind
 * throws.
 */
package com.talnedor.tlpzbw.fragement;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.nim.uikit.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.wapchief.likestarlibrary.like.TCHeartLayout;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Generic over T so that a subclass of LiveChannelFragment can be bound through its inherited
 * fields.
 */
public class LiveChannelFragment_ViewBinding<T extends LiveChannelFragment> implements Unbinder {
    /**
     * The bound fragment. It is non-null from construction until unbind, which uses null to mark a
     * finished binding.
     */
    protected T target;

    /**
     * Marked for the UI thread because it reads and stores views. A missing id, or a view of
     * another class, makes ButterKnife throw with the quoted field description, so the layout and
     * these fields must stay in step.
     */
    @UiThread
    public LiveChannelFragment_ViewBinding(T target, View source) {
        this.target = target;

        // This lookup resolves its id through the imported uikit R class, while every other line
        // names com.talnedor.tlpzbw.R explicitly. Changing the import therefore affects only this
        // line.
        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", RelativeLayout.class);
        // The class passed last is what the found view is checked against, here CircleImageView; a
        // plain ImageView at this id would fail.
        target.anchorAvator = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.anchorAvator, "field 'anchorAvator'", CircleImageView.class);
        target.tvAnchorName = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.tv_anchorName, "field 'tvAnchorName'", TextView.class);
        target.tvNum = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.tv_num, "field 'tvNum'", TextView.class);
        target.tvFollow = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.tv_follow, "field 'tvFollow'", TextView.class);
        target.tvFollowed = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.tv_followed, "field 'tvFollowed'", TextView.class);
        target.lmUserLayout = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.lmUserLayout, "field 'lmUserLayout'", RelativeLayout.class);
        target.lmUserAvator = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.lmUserAvator, "field 'lmUserAvator'", CircleImageView.class);
        // The binding only assigns the RecyclerView; it sets no adapter or layout manager.
        target.listViewer = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.list_viewer, "field 'listViewer'", RecyclerView.class);
        target.ivClose = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.iv_close, "field 'ivClose'", ImageView.class);
        target.lmLayout = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.lmLayout, "field 'lmLayout'", LinearLayout.class);
        target.lmActionLayout = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.lmActionLayout, "field 'lmActionLayout'", LinearLayout.class);
        target.lmAnchorAvator = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.lmAnchorAvator, "field 'lmAnchorAvator'", CircleImageView.class);
        target.lmViewerAvator = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.lmViewerAvator, "field 'lmViewerAvator'", CircleImageView.class);
        target.tvLmState = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.tv_lmState, "field 'tvLmState'", TextView.class);
        target.tvRecharge = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.tv_recharge, "field 'tvRecharge'", TextView.class);
        // tvHangup is bound as an ImageView, so the field's declared type has to accept ImageView
        // or this assignment would not compile.
        target.tvHangup = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.tv_hangup, "field 'tvHangup'", ImageView.class);
        target.tvAction = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.tv_action, "field 'tvAction'", TextView.class);
        target.tvNotice = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.tv_notice, "field 'tvNotice'", TextView.class);
        target.starLayout = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.star_layout, "field 'starLayout'", LinearLayout.class);
        target.lming = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.lming, "field 'lming'", LinearLayout.class);
        target.tvStarName = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.tv_starName, "field 'tvStarName'", TextView.class);
        target.listChannel = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.list_channel, "field 'listChannel'", RecyclerView.class);
        target.ivImgAction = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.iv_imgAction, "field 'ivImgAction'", ImageView.class);
        target.tvChat = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.tv_chat, "field 'tvChat'", TextView.class);
        target.tvLianMai = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.tv_lianMai, "field 'tvLianMai'", TextView.class);
        // TCHeartLayout comes from the likestar library; the layout must place that class at
        // heart_layout for the type check to pass.
        target.heartLayout = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.heart_layout, "field 'heartLayout'", TCHeartLayout.class);
        target.bottomLayout = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
        target.tvFree = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.tv_free, "field 'tvFree'", TextView.class);
        target.lmAnimLayout = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.lmAnimLayout, "field 'lmAnimLayout'", RelativeLayout.class);
        target.tvLmUser = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.tv_lmUser, "field 'tvLmUser'", TextView.class);
        target.tvEnterUser = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.tv_enterUser, "field 'tvEnterUser'", TextView.class);
        target.tvUnread = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.tv_unread, "field 'tvUnread'", TextView.class);
        target.enterLayout = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.enterLayout, "field 'enterLayout'", LinearLayout.class);
        target.ivGradeEnter = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.iv_gradeEnter, "field 'ivGradeEnter'", ImageView.class);
        target.ivGradeStar = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.iv_gradeStar, "field 'ivGradeStar'", ImageView.class);
        // The only lookup without a type check. findRequiredView returns a plain View, so any view
        // class at this id is accepted.
        target.bottomMongolia = Utils.findRequiredView(source, com.talnedor.tlpzbw.R.id.bottom_mongolia, "field 'bottomMongolia'");
        target.ivDisAudio = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.iv_dis_audio, "field 'ivDisAudio'", ImageView.class);
        target.ivOutAudio = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.iv_out_audio, "field 'ivOutAudio'", ImageView.class);
        target.ivChangeVoice = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.iv_change_voice, "field 'ivChangeVoice'", ImageView.class);
        target.tvBeauty = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.tv_beauty, "field 'tvBeauty'", TextView.class);
        target.llBroadcastAction = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.ll_broadcast_action, "field 'llBroadcastAction'", LinearLayout.class);
        target.ivLm = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.iv_lm, "field 'ivLm'", ImageView.class);
        target.tvGive = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.tv_give, "field 'tvGive'", TextView.class);
        target.tvTipGiveTime = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.tv_tip_give_time, "field 'tvTipGiveTime'", TextView.class);
        target.ivGift = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.iv_gift, "field 'ivGift'", ImageView.class);
        // SVGAImageView comes from the svgaplayer library and is checked like every other typed
        // field.
        target.svgIv = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.svg_iv, "field 'svgIv'", SVGAImageView.class);
        target.llGift = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.ll_gift, "field 'llGift'", LinearLayout.class);
        target.llAnimLeft = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.ll_animLeft, "field 'llAnimLeft'", LinearLayout.class);
        target.rlMsg = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.rl_msg, "field 'rlMsg'", RelativeLayout.class);
        // Adding a field to the fragment means adding a lookup here and a matching null assignment
        // in unbind.
        target.civRank = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.civ_rank, "field 'civRank'", CircleImageView.class);
        target.tvRank = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.tv_rank, "field 'tvRank'", TextView.class);
        target.ivRankKing = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.iv_rank_king, "field 'ivRankKing'", ImageView.class);
        target.rlRank = Utils.findRequiredViewAsType(source, com.talnedor.tlpzbw.R.id.rl_rank, "field 'rlRank'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // A local copy lets the null check and the clearing below work from one read of the field.
        T target = this.target;
        // Guards against a second unbind on the same binding, since the field is cleared at the
        // end of this method.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing mirrors the constructor field for field, so the fragment keeps no view
        // references after unbinding. A field left out would keep its view alive as long as the
        // fragment.
        target.rootLayout = null;
        target.anchorAvator = null;
        target.tvAnchorName = null;
        target.tvNum = null;
        target.tvFollow = null;
        target.tvFollowed = null;
        target.lmUserLayout = null;
        target.lmUserAvator = null;
        target.listViewer = null;
        target.ivClose = null;
        target.lmLayout = null;
        target.lmActionLayout = null;
        target.lmAnchorAvator = null;
        target.lmViewerAvator = null;
        target.tvLmState = null;
        target.tvRecharge = null;
        target.tvHangup = null;
        target.tvAction = null;
        target.tvNotice = null;
        target.starLayout = null;
        target.lming = null;
        target.tvStarName = null;
        target.listChannel = null;
        target.ivImgAction = null;
        target.tvChat = null;
        target.tvLianMai = null;
        target.heartLayout = null;
        target.bottomLayout = null;
        target.tvFree = null;
        target.lmAnimLayout = null;
        target.tvLmUser = null;
        target.tvEnterUser = null;
        target.tvUnread = null;
        target.enterLayout = null;
        target.ivGradeEnter = null;
        target.ivGradeStar = null;
        target.bottomMongolia = null;
        target.ivDisAudio = null;
        target.ivOutAudio = null;
        target.ivChangeVoice = null;
        target.tvBeauty = null;
        target.llBroadcastAction = null;
        target.ivLm = null;
        target.tvGive = null;
        target.tvTipGiveTime = null;
        target.ivGift = null;
        target.svgIv = null;
        target.llGift = null;
        target.llAnimLeft = null;
        target.rlMsg = null;
        target.civRank = null;
        target.tvRank = null;
        target.ivRankKing = null;
        target.rlRank = null;

        // Dropping the fragment reference both releases it and arms the guard above.
        this.target = null;
    }
}
