/*
 * Connects OrderScoreFragment's nine @BindView fields to views found by id in the inflated layout.
 * Each lookup throws when the view is missing or has the wrong type. unbind nulls the fields and
 * the stored target, and a second unbind throws.
 */
package com.talnedor.tlpzbw.fragement;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnedor.tlpzbw.R;

public class OrderScoreFragment_ViewBinding<T extends OrderScoreFragment> implements Unbinder {
    /**
     * Null after unbind, which is how a repeated unbind is detected.
     */
    protected T target;

    @UiThread
    public OrderScoreFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.labelOne = Utils.findRequiredViewAsType(source, R.id.labelOne, "field 'labelOne'", TextView.class);
        target.cbOne = Utils.findRequiredViewAsType(source, R.id.cbOne, "field 'cbOne'", ImageView.class);
        // line is a plain View, so no type check is needed and findRequiredView is used.
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
        target.labelTwo = Utils.findRequiredViewAsType(source, R.id.labelTwo, "field 'labelTwo'", TextView.class);
        target.discountValue = Utils.findRequiredViewAsType(source, R.id.discountValue, "field 'discountValue'", TextView.class);
        target.cbTwo = Utils.findRequiredViewAsType(source, R.id.cbTwo, "field 'cbTwo'", ImageView.class);
        target.ruleTv = Utils.findRequiredViewAsType(source, R.id.ruleTv, "field 'ruleTv'", TextView.class);
        target.dikouTv = Utils.findRequiredViewAsType(source, R.id.dikouTv, "field 'dikouTv'", TextView.class);
        target.bottomContainer = Utils.findRequiredViewAsType(source, R.id.bottomContainer, "field 'bottomContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Thrown on a second unbind, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.labelOne = null;
        target.cbOne = null;
        target.line = null;
        target.labelTwo = null;
        target.discountValue = null;
        target.cbTwo = null;
        target.ruleTv = null;
        target.dikouTv = null;
        target.bottomContainer = null;

        this.target = null;
    }
}
