/*
 * Binds BirthInfoActivity's views by id into its fields and wires four click targets: avatar to
 * chooseAvatar, selectBirth to addBirth, ok to save and back to back. unbind clears the fields and
 * the listeners again.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BirthInfoActivity_ViewBinding<T extends BirthInfoActivity> implements Unbinder {
    protected T target;

    private View avatarView;
    private View selectBirthView;
    private View okView;
    private View backView;

    @UiThread
    public BirthInfoActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // One view variable is reused: each view is looked up once, cast into its field, kept for
        // unbinding and given a click listener.
        View view;
        view = Utils.findRequiredView(source, com.netease.nim.uikit.R.id.avatar, "field 'avatar' and method 'chooseAvatar'");
        target.avatar = (ImageView) Utils.castView(view, com.netease.nim.uikit.R.id.avatar, "field 'avatar'", ImageView.class);
        avatarView = view;
        // Debouncing listeners ignore a click that arrives before the main thread has finished
        // with the previous one, so a double tap does not open two pickers or save twice.
        avatarView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.chooseAvatar();
            }
        });
        view = Utils.findRequiredView(source, R.id.selectBirth, "field 'selectBirth' and method 'addBirth'");
        target.selectBirth = (TextView) Utils.castView(view, R.id.selectBirth, "field 'selectBirth'", TextView.class);
        selectBirthView = view;
        selectBirthView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.addBirth();
            }
        });
        // genderGroup and nameTv only need a typed lookup, since no click methods are bound to
        // them.
        target.genderGroup = (RadioGroup) Utils.findRequiredViewAsType(source, R.id.radiogroup, "field 'genderGroup'", RadioGroup.class);
        target.nameTv = (TextView) Utils.findRequiredViewAsType(source, R.id.inputName, "field 'nameTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ok, "field 'okBtn' and method 'save'");
        target.okBtn = (Button) Utils.castView(view, R.id.ok, "field 'okBtn'", Button.class);
        okView = view;
        okView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.save();
            }
        });
        // back has a click method but no field, so its view is kept only to clear the listener in
        // unbind.
        view = Utils.findRequiredView(source, R.id.back, "method 'back'");
        backView = view;
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.back();
            }
        });
    }

    /**
     * Clears five fields and four listeners; calling it again throws, because target is nulled
     * last.
     */
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.avatar = null;
        target.selectBirth = null;
        target.genderGroup = null;
        target.nameTv = null;
        target.okBtn = null;

        avatarView.setOnClickListener(null);
        avatarView = null;
        selectBirthView.setOnClickListener(null);
        selectBirthView = null;
        okView.setOnClickListener(null);
        okView = null;
        backView.setOnClickListener(null);
        backView = null;

        this.target = null;
    }
}
