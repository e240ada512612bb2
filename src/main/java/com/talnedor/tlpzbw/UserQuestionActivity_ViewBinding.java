/*
 * Binds the activity's annotated view fields to views found by id in a source view, and clears
 * those same thirteen fields again on unbind. The constructor fills the fields and keeps the
 * target, and unbind releases both, so the binding can be cleared only once.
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

public class UserQuestionActivity_ViewBinding<T extends UserQuestionActivity> implements Unbinder {
    protected T target;

    /**
     * Each lookup finds the view by id and casts it to the field's type; the quoted field name is
     * used in the error message if the view is missing or has the wrong type.
     */
    @UiThread
    public UserQuestionActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.ivBack = Utils.findRequiredViewAsType(source,com.netease.nim.uikit.R.id.iv_back,"field 'ivBack'", ImageView.class);
        target.tvMyQuestion = Utils.findRequiredViewAsType(source,R.id.tv_my_question,"field 'tvMyQuestion'", TextView.class);
        target.titleLayout = Utils.findRequiredViewAsType(source,R.id.titleLayout,"field 'titleLayout'", RelativeLayout.class);
        target.ivBackMaster = Utils.findRequiredViewAsType(source,R.id.iv_back_master,"field 'ivBackMaster'", ImageView.class);
        target.tvTomeQuestionMaster = Utils.findRequiredViewAsType(source,R.id.tv_tome_question_master,"field 'tvTomeQuestionMaster'", TextView.class);
        target.tabTomePostLine = Utils.findRequiredViewAsType(source,R.id.tabTomePostLine,"field 'tabTomePostLine'", ImageView.class);
        target.tvMyQuestionMaster = Utils.findRequiredViewAsType(source,R.id.tv_my_question_master,"field 'tvMyQuestionMaster'", TextView.class);
        target.tabMyPostLine = Utils.findRequiredViewAsType(source,R.id.tabMyPostLine,"field 'tabMyPostLine'", ImageView.class);
        target.rlTitleLayoutMaster = Utils.findRequiredViewAsType(source,R.id.rl_titleLayout_master,"field 'rlTitleLayoutMaster'", RelativeLayout.class);
        target.llContent = Utils.findRequiredViewAsType(source,R.id.ll_content,"field 'llContent'", LinearLayout.class);
        target.tvFilter = Utils.findRequiredViewAsType(source,R.id.tv_filter,"field 'tvFilter'", TextView.class);
        target.ivFilter = Utils.findRequiredViewAsType(source,R.id.iv_filter,"field 'ivFilter'", ImageView.class);
        target.llPop = Utils.findRequiredViewAsType(source,R.id.ll_pop,"field 'llPop'", LinearLayout.class);
    }

    /**
     * Sets every bound field to null so the target no longer holds those views.
     */
    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run; a second call throws instead of doing
        // nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.ivBack = null;
        target.tvMyQuestion = null;
        target.titleLayout = null;
        target.ivBackMaster = null;
        target.tvTomeQuestionMaster = null;
        target.tabTomePostLine = null;
        target.tvMyQuestionMaster = null;
        target.tabMyPostLine = null;
        target.rlTitleLayoutMaster = null;
        target.llContent = null;
        target.tvFilter = null;
        target.ivFilter = null;
        target.llPop = null;

        // Dropping the target is what makes a second unbind fail the null check.
        this.target = null;
    }
}
