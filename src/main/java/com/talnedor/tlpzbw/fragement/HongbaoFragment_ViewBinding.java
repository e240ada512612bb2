/*
 * Binds HongbaoFragment's views and click handlers to an inflated layout. The constructor copies
 * five views into the fragment's fields and attaches debounced listeners that call confirm, close
 * and displayRule; unbind reverses all of it. A required lookup throws an exception naming the
 * field or method when its view id is missing from the layout.
 */
package com.talnedor.tlpzbw.fragement;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnedor.tlpzbw.R;
import com.talnedor.tlpzbw.view.MyGridView;

public class HongbaoFragment_ViewBinding<T extends HongbaoFragment> implements Unbinder {
    protected T target;
    /**
     * The clickable views are kept here so unbind can detach their listeners.
     */
    private View confirmView;
    private View closeView;
    private View ruleView;

    @UiThread
    public HongbaoFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.input = Utils.findRequiredViewAsType(source, R.id.input, "field 'input'", EditText.class);
        target.gv = Utils.findRequiredViewAsType(source, R.id.gv, "field 'gv'", MyGridView.class);
        View view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'");
        target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", Button.class);
        confirmView = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap does not start
        // the pay screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.confirm();
            }
        });
        target.words = (TextView) Utils.findRequiredViewAsType(source, R.id.words, "field 'words'", TextView.class);
        target.hongbaoLayout = (LinearLayout) Utils.findRequiredViewAsType(source, R.id.hongbaoLayout, "field 'hongbaoLayout'", LinearLayout.class);
        View view_0 = Utils.findRequiredView(source, R.id.close, "method 'close'");
        closeView = view_0;
        view_0.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.close();
            }
        });
        View view_1 = Utils.findRequiredView(source, R.id.ruleLayout, "method 'displayRule'");
        ruleView = view_1;
        view_1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.displayRule();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one clears target at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.input = null;
        target.gv = null;
        target.confirm = null;
        target.words = null;
        target.hongbaoLayout = null;

        // Removing the listeners drops the anonymous classes that hold a reference to target.
        confirmView.setOnClickListener(null);
        confirmView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        ruleView.setOnClickListener(null);
        ruleView = null;

        this.target = null;
    }
}
