/*
 * Fills each view field of a DiceGameActivity from a root view and clears them again on unbind.
 * The constructor looks up each id with a required, typed lookup that throws when the view is
 * missing, naming the field through the quoted description. unbind sets every field to null and
 * then drops the target, so it can succeed only once.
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

public class DiceGameActivity_ViewBinding<T extends DiceGameActivity> implements Unbinder {
    /**
     * Activity whose fields are filled; null once unbind has run, which is how a repeated unbind
     * is detected.
     */
    protected T target;


    @UiThread
    public DiceGameActivity_ViewBinding(T target, View source) {
        // The target is stored before any lookup so unbind can later reach the same activity.
        this.target = target;

        // Fields are assigned in declaration order, so a failed lookup throws before any later
        // field is set.
        target.ivBack = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvAsk = Utils.findRequiredViewAsType(source, R.id.tv_ask, "field 'tvAsk'", TextView.class);
        target.diceLayout = Utils.findRequiredViewAsType(source, R.id.diceLayout, "field 'diceLayout'", RelativeLayout.class);
        target.ivFrame1 = Utils.findRequiredViewAsType(source, R.id.iv_frame1, "field 'ivFrame1'", ImageView.class);
        target.ivFrame2 = Utils.findRequiredViewAsType(source, R.id.iv_frame2, "field 'ivFrame2'", ImageView.class);
        target.ivFrame3 = Utils.findRequiredViewAsType(source, R.id.iv_frame3, "field 'ivFrame3'", ImageView.class);
        target.ivExplain = Utils.findRequiredViewAsType(source, R.id.iv_explain, "field 'ivExplain'", ImageView.class);
        target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
        target.explainLayout = Utils.findRequiredViewAsType(source, R.id.explainLayout, "field 'explainLayout'", LinearLayout.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
        target.ivMeteor = Utils.findRequiredViewAsType(source, R.id.iv_meteor, "field 'ivMeteor'", ImageView.class);
        target.ivSmallBall1 = Utils.findRequiredViewAsType(source, R.id.iv_small_ball1, "field 'ivSmallBall1'", ImageView.class);
        target.ivSmallBall2 = Utils.findRequiredViewAsType(source, R.id.iv_small_ball2, "field 'ivSmallBall2'", ImageView.class);
        target.ivSmallBall3 = Utils.findRequiredViewAsType(source, R.id.iv_small_ball3, "field 'ivSmallBall3'", ImageView.class);
        target.ivBigBall = Utils.findRequiredViewAsType(source, R.id.iv_big_ball, "field 'ivBigBall'", ImageView.class);
        target.askLayout = Utils.findRequiredViewAsType(source, R.id.askLayout, "field 'askLayout'", RelativeLayout.class);
        target.ivAsk = Utils.findRequiredViewAsType(source, R.id.iv_ask, "field 'ivAsk'", ImageView.class);
        target.playLayout = Utils.findRequiredViewAsType(source, R.id.playLayout, "field 'playLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds the target already cleared and throws rather than doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields drops the activity's references to its views.
        target.ivBack = null;
        target.tvTitle = null;
        target.tvAsk = null;
        target.diceLayout = null;
        target.ivFrame1 = null;
        target.ivFrame2 = null;
        target.ivFrame3 = null;
        target.ivExplain = null;
        target.tvResult = null;
        target.explainLayout = null;
        target.tvContent = null;
        target.ivPlay = null;
        target.ivMeteor = null;
        target.ivSmallBall1 = null;
        target.ivSmallBall2 = null;
        target.ivSmallBall3 = null;
        target.ivBigBall = null;
        target.askLayout = null;
        target.ivAsk = null;
        target.playLayout = null;

        // Clearing the target last marks this binding as spent.
        this.target = null;
    }
}
