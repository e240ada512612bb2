/*
 * Connects the activity's nine @BindView fields to views looked up by id in the inflated layout,
 * and sets them back to null on unbind.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

public class TarotGameActivity_ViewBinding<T extends TarotGameActivity> implements Unbinder {

    protected T target;

    /**
     * Each lookup is required: a missing id or a view of another type throws at bind time, naming
     * the quoted field, instead of leaving the field null.
     */
    @UiThread
    public TarotGameActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.explainLayout = Utils.findRequiredViewAsType(source, R.id.explainLayout, "field 'explainLayout'",
                LinearLayout.class);
        target.animCard = Utils.findRequiredViewAsType(source, R.id.anim_card, "field 'animCard'",
                LottieAnimationView.class);
        target.animAction = Utils.findRequiredViewAsType(source, R.id.anim_action, "field 'animAction'",
                LottieAnimationView.class);
        target.ivTarot = Utils.findRequiredViewAsType(source, R.id.iv_tarot, "field 'ivTarot'", ImageView.class);
        target.ivAction = Utils.findRequiredViewAsType(source, R.id.iv_action, "field 'ivAction'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'tvExplain'", TextView.class);
        target.actionLayout = Utils.findRequiredViewAsType(source, R.id.actionLayout, "field 'actionLayout'",
                RelativeLayout.class);
        target.cardLayout = Utils.findRequiredViewAsType(source, R.id.cardLayout, "field 'cardLayout'",
                RelativeLayout.class);
    }

    /**
     * Sets every bound field to null so the activity no longer holds its views after unbinding.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target is cleared at the end of the first unbind, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.explainLayout = null;
        target.animCard = null;
        target.animAction = null;
        target.ivTarot = null;
        target.ivAction = null;
        target.tvTitle = null;
        target.tvExplain = null;
        target.actionLayout = null;
        target.cardLayout = null;

        this.target = null;
    }
}
