/*
 * Connects the views and click handler of NetTestActivity's layout to its fields and method. The
 * constructor looks up each view by id, with ButterKnife's required-view helpers failing when a
 * view is absent or has the wrong type. It also routes clicks on the send button to sendReport.
 * unbind undoes this by nulling the fields and removing the listener.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NetTestActivity_ViewBinding<T extends NetTestActivity> implements Unbinder {

    protected T target;

    private android.view.View sendView;

    @UiThread
    public NetTestActivity_ViewBinding(final T target, android.view.View source) {
        this.target = target;


        target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
        target.imgArrow = Utils.findRequiredViewAsType(source, R.id.img_arrow, "field 'imgArrow'", ImageView.class);
        target.msg = Utils.findRequiredViewAsType(source, R.id.msg, "field 'msg'", TextView.class);

        // View send
        android.view.View view = Utils.findRequiredView(source, R.id.send, "field 'btnSend' and method 'sendReport'");
        target.btnSend = Utils.castView(view, R.id.send, "field 'btnSend'", Button.class);
        sendView = view;
        // DebouncingOnClickListener drops clicks that arrive right after another, so a double tap
        // does not start the test and then immediately share.
        sendView.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(android.view.View p0) {
                target.sendReport((Button) Utils.castParam(p0, "doClick", 0, "sendReport", 0));
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind a second time throws, because target has already been set to null at the
        // end of the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.img = null;
        target.imgArrow = null;
        target.msg = null;
        target.btnSend = null;

        sendView.setOnClickListener(null);
        sendView = null;

        this.target = null;
    }
}
