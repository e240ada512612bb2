/*
 * Connects ImportHasBirthFragment's view fields and click methods to its inflated layout. The
 * constructor looks up each view by id, casts it into the fragment's field, and attaches
 * debouncing click listeners that call batchAdd, invite, manuAdd, auth and setSelectAll. The
 * clickable views are kept so that unbind can detach their listeners. unbind sets every field and
 * the target to null, so it can succeed only once.
 */
package com.talnedor.tlpzbw.fragement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnedor.tlpzbw.R;
import com.talnedor.tlpzbw.view.LetterListView;

public class ImportHasBirthFragment_ViewBinding<T extends ImportHasBirthFragment> implements Unbinder {
    /**
     * Set to null by unbind, and its null value marks the binding as already cleared.
     */
    protected T target;

    /**
     * These five references exist only so that unbind can remove the click listeners.
     */
    private View batchAddView;
    private View selectAllView;
    private View inviteView;
    private View manuAddView;
    private View authView;

    @UiThread
    public ImportHasBirthFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // The description string is used in the error raised when the id is not found in the
        // layout or the view has the wrong type.
        target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.batchAdd, "field 'batchAdd' and method 'batchAdd'");
        target.batchAdd = Utils.castView(view, R.id.batchAdd, "field 'batchAdd'", Button.class);
        batchAddView = view;
        // ButterKnife's debouncing listener drops a second click that arrives before the first has
        // been handled, so a quick double tap calls batchAdd once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.batchAdd();
            }
        });
        view = Utils.findRequiredView(source, R.id.inviteButton, "field 'inviteButton' and method 'invite'");
        target.inviteButton = Utils.castView(view, R.id.inviteButton, "field 'inviteButton'", Button.class);
        inviteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.invite();
            }
        });
        view = Utils.findRequiredView(source, R.id.manuaddButton, "field 'manuaddButton' and method 'manuAdd'");
        target.manuaddButton = Utils.castView(view, R.id.manuaddButton, "field 'manuaddButton'", Button.class);
        manuAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.manuAdd();
            }
        });
        target.noBirthLayout = Utils.findRequiredViewAsType(source, R.id.noBirthLayout, "field 'noBirthLayout'", LinearLayout.class);
        target.a = Utils.findRequiredViewAsType(source, R.id.a, "field 'a'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.authButton, "field 'authButton' and method 'auth'");
        target.authButton = Utils.castView(view, R.id.authButton, "field 'authButton'", Button.class);
        authView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.auth();
            }
        });
        target.noPermissionLayout = Utils.findRequiredViewAsType(source, R.id.noPermissionLayout, "field 'noPermissionLayout'", LinearLayout.class);
        target.selectAll = Utils.findRequiredViewAsType(source, R.id.selectAll, "field 'selectAll'", ImageView.class);
        target.letter = Utils.findRequiredViewAsType(source, R.id.letter, "field 'letter'", LetterListView.class);
        target.hintIndex = Utils.findRequiredViewAsType(source, R.id.hintIndex, "field 'hintIndex'", TextView.class);
        target.birthLayout = Utils.findRequiredViewAsType(source, R.id.birthLayout, "field 'birthLayout'", LinearLayout.class);
        // This id is bound only for its click and has no field; setSelectAll changes the separate
        // selectAll image.
        view = Utils.findRequiredView(source, R.id.selectAllLayout, "method 'setSelectAll'");
        selectAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setSelectAll();
            }
        });
    }


    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call to unbind throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");

        }
        target.listview = null;
        target.batchAdd = null;
        target.inviteButton = null;
        target.manuaddButton = null;
        target.noBirthLayout = null;
        target.a = null;
        target.authButton = null;
        target.noPermissionLayout = null;
        target.selectAll = null;
        target.letter = null;
        target.hintIndex = null;
        target.birthLayout = null;
        // Removing the listeners stops these views from keeping the fragment reachable through the
        // listener closures.
        batchAddView.setOnClickListener(null);
        batchAddView = null;
        inviteView.setOnClickListener(null);
        inviteView = null;
        manuAddView.setOnClickListener(null);
        manuAddView = null;
        authView.setOnClickListener(null);
        authView = null;
        selectAllView.setOnClickListener(null);
        selectAllView = null;
        // Cleared last so that a repeated call fails at the check above.
        this.target = null;
    }
}
