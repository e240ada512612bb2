/*
 * Binds the views of BatchDeleteBirthActivity by id into its fields and routes clicks on the
 * remind view to setRemind; unbind undoes both.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnedor.tlpzbw.view.LetterListView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class BatchDeleteBirthActivity_ViewBinding<T extends BatchDeleteBirthActivity> implements Unbinder {
    protected T target;

    private View remindView;
    @UiThread
    public BatchDeleteBirthActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Required lookups throw if a view is missing or has another type, so a layout lacking any
        // of these ids fails at bind time rather than later.
        target.listPerson = (StickyListHeadersListView) Utils.findRequiredViewAsType(source, R.id.list_person, "field 'listPerson'", StickyListHeadersListView.class);
        target.letter = (LetterListView) Utils.findRequiredViewAsType(source, R.id.letter, "field 'letter'", LetterListView.class);
        target.selectAll = (CheckBox) Utils.findRequiredViewAsType(source, R.id.selectAll, "field 'selectAll'", CheckBox.class);
        target.tvSelectCount = (TextView) Utils.findRequiredViewAsType(source, R.id.tv_selectCount, "field 'tvSelectCount'", TextView.class);
        target.tvDel = (TextView) Utils.findRequiredViewAsType(source, R.id.tv_del, "field 'tvDel'", TextView.class);
        remindView = Utils.findRequiredView(source, R.id.tv_remind, "method 'setRemind'");
        // The debouncing listener ignores a click that arrives before the main thread has finished
        // with the previous one, so a quick double tap opens one reminder dialog.
        remindView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.setRemind();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, since target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.listPerson = null;
        target.letter = null;
        target.selectAll = null;
        target.tvSelectCount = null;
        target.tvDel = null;

        remindView.setOnClickListener(null);
        remindView = null;

        this.target = null;
    }
}
