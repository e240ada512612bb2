/*
 * Binds five view fields of the fragment from a root view when the binding is constructed, and
 * sets them back to null in unbind. Each binding instance can be unbound only once.
 */
package com.talnedor.tlpzbw.fragement;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.talnedor.tlpzbw.R;

public class AccompanyFragment_ViewBinding<T extends AccompanyFragment> implements Unbinder {
    protected T target;

    @UiThread
    public AccompanyFragment_ViewBinding(T target, View source) {
        this.target = target;
        // findRequiredViewAsType throws an exception naming the field when the id is missing from
        // source or the view has another type.
        target.listRecomm = Utils.findRequiredViewAsType(source, R.id.list_recomm, "field 'listRecomm'", IRecyclerView.class);
        target.openChatLayout = Utils.findRequiredViewAsType(source, R.id.openChatLayout, "field 'openChatLayout'", RelativeLayout.class);
        target.ivChatBG = Utils.findRequiredViewAsType(source, R.id.iv_chatBG, "field 'ivChatBG'", ImageView.class);
        target.ivCall = Utils.findRequiredViewAsType(source, R.id.iv_call, "field 'ivCall'", ImageView.class);
        target.tvOpenChat = Utils.findRequiredViewAsType(source, R.id.tv_openChat, "field 'tvOpenChat'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The first unbind nulls target, so any later call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.listRecomm = null;
        target.openChatLayout = null;
        target.ivChatBG = null;
        target.ivCall = null;
        target.tvOpenChat = null;

        this.target = null;
    }
}
