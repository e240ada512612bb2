/*
 * Looks up five views (a title, three circular avatars and a names line) in an inflated layout by
 * resource id and writes them into a MoreHappyBirthdayFragment's fields under ButterKnife's
 * Unbinder contract. The constructor must run on a view that already holds these ids. unbind only
 * drops the stored fragment reference and leaves the fields it filled untouched.
 */
package com.talnedor.tlpzbw.fragement;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnedor.tlpzbw.R;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;

public class MoreHappyBirthdayFragment_ViewBinding<T extends MoreHappyBirthdayFragment> implements Unbinder {
    protected T target;

    @UiThread
    public MoreHappyBirthdayFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails if its id is absent or the view has another type, and the quoted
        // string names the field in that error.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.leftAvatar = Utils.findRequiredViewAsType(source, R.id.left_avatar, "field 'leftAvatar'", CircleImageView.class);
        target.midAvatar = Utils.findRequiredViewAsType(source, R.id.mid_avatar, "field 'midAvatar'", CircleImageView.class);
        target.rightAvatar = Utils.findRequiredViewAsType(source, R.id.right_avatar, "field 'rightAvatar'", CircleImageView.class);
        target.names = Utils.findRequiredViewAsType(source, R.id.names, "field 'names'", TextView.class);
    }

    @Override
    public void unbind() {
        this.target = null;
    }
}
