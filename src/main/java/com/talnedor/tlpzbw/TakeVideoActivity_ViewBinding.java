/*
 * Connects TakeVideoActivity's annotated fields and click methods to the views under a source
 * view. The constructor looks up each required view by id and casts it into the matching field.
 * For delLast, complete and thumb it also installs a debouncing click listener that calls delLast,
 * saveVideoAndFinish or gotoPickVideo. unbind reverses this by nulling the fields, removing those
 * three listeners and clearing the target, and it can run only once.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnedor.tlpzbw.view.FocusIndicator;
import com.talnedor.tlpzbw.view.SectionProgressBar;
import com.talnedor.tlpzbw.view.SquareGLSurfaceView;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;

public class TakeVideoActivity_ViewBinding<T extends TakeVideoActivity> implements Unbinder {
    protected T target;

    /**
     * The three views that received click listeners are kept so unbind can remove those listeners.
     */
    private View delLastView;
    private View completeView;
    private View thumbView;

    @UiThread
    public TakeVideoActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type, and
        // it names the field in the message.
        target.preview = Utils.findRequiredViewAsType
                (source, R.id.preview, "field 'preview'", SquareGLSurfaceView.class);

        target.focusIndicator = Utils.findRequiredViewAsType(source, R.id.focus_indicator, "field 'focusIndicator'", FocusIndicator.class);
        target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
        target.beauty = Utils.findRequiredViewAsType(source, R.id.beauty, "field 'beauty'", ImageView.class);
        target.flash = Utils.findRequiredViewAsType(source, R.id.flash, "field 'flash'", ImageView.class);
        // Each view with a listener is looked up once, then cast into the field and given the
        // listener, so both uses share one lookup.
        View delLast = Utils.findRequiredView(source, R.id.delLast, "field 'delLast' and method 'delLast'");
        target.delLast = Utils.castView(delLast, R.id.delLast, "field 'delLast'", ImageView.class);
        delLastView = delLast;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a rapid
        // double tap triggers one call.
        delLast.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.delLast();
            }
        });
        View complete = Utils.findRequiredView(source, R.id.complete, "field 'complete' and method 'saveVideoAndFinish'");
        target.complete = Utils.castView(complete, R.id.complete, "field 'complete'", ImageView.class);
        completeView = complete;
        complete.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.saveVideoAndFinish();
            }
        });
        target.record = Utils.findRequiredViewAsType(source, R.id.record, "field 'record'", ImageView.class);
        target.changeCamera = Utils.findRequiredViewAsType(source, R.id.changeCamera, "field 'changeCamera'", ImageView.class);
        target.bottomConfigLayout = Utils.findRequiredViewAsType
                (source, R.id.bottom_config_layout, "field 'bottomConfigLayout'", RelativeLayout.class);
        target.recordProgressbar = Utils.findRequiredViewAsType(source, R.id.record_progressbar, "field 'recordProgressbar'", SectionProgressBar.class);
        View thumb = Utils.findRequiredView(source, R.id.thumb, "field 'thumb' and method 'gotoPickVideo'");
        target.thumb=Utils.castView(thumb,R.id.thumb,"field 'thumb'",CircleImageView.class);
        thumbView=thumb;
        thumb.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoPickVideo();
            }
        });

    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.preview = null;
        target.focusIndicator = null;
        target.thumb = null;
        target.close = null;
        target.beauty = null;
        target.flash = null;
        target.delLast = null;
        target.complete = null;
        target.record = null;
        target.changeCamera = null;
        target.bottomConfigLayout = null;
        target.recordProgressbar = null;
        delLastView.setOnClickListener(null);
        delLastView = null;
        completeView.setOnClickListener(null);
        completeView = null;
        thumbView.setOnClickListener(null);
        thumbView = null;


        this.target = null;
    }
}
