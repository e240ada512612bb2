/*
 * Sets ForumPreviewActivity's image pager and position label from the source view by id, and
 * clears them when unbound.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ForumPreviewActivity_ViewBinding<T extends ForumPreviewActivity> implements Unbinder {
    protected T target;

    @UiThread
    public ForumPreviewActivity_ViewBinding(T target, View source) {
        this.target = target;
        // Each lookup fails with an error that names the field if the id is missing or the view
        // has the wrong type.
        target.imgPager = Utils.findRequiredViewAsType(source, R.id.pager_img, "field 'imgPager'", ViewPager.class);
        target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and returns.
        if (target == null) {
            return;
        }
        target.imgPager = null;
        target.tvPosition = null;
        this.target = null;
    }
}
