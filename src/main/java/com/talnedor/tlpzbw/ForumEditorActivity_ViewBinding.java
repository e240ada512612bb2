/*
 * Butter Knife binder for ForumEditorActivity. The constructor looks up each bound view in the
 * given source view by resource id and writes it into the matching field of the target activity,
 * casting to the declared type. unbind sets those fields and its own target reference back to
 * null, so the activity no longer holds its views. A second unbind call throws
 * IllegalStateException because the target reference is already null.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnedor.tlpzbw.view.DragSquareImage.DraggableSquareView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * T allows the binding to be used for ForumEditorActivity or a subclass.
 */
public class ForumEditorActivity_ViewBinding<T extends ForumEditorActivity> implements Unbinder {
    protected T target;

    @UiThread
    public ForumEditorActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup is required: a missing view or wrong type throws, with the quoted field name
        // in the message.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", CircleImageView.class);
        target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nickName, "field 'tvNickName'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
        target.tvBirth = Utils.findRequiredViewAsType(source, R.id.tv_birth, "field 'tvBirth'", TextView.class);
        target.tvSign = Utils.findRequiredViewAsType(source, R.id.tv_sign, "field 'tvSign'", TextView.class);
        target.tvEmotion = Utils.findRequiredViewAsType(source, R.id.tv_emotion, "field 'tvEmotion'", TextView.class);
        target.tvHometown = Utils.findRequiredViewAsType(source, R.id.tv_hometown, "field 'tvHometown'", TextView.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
        target.tvVocation = Utils.findRequiredViewAsType(source, R.id.tv_vocation, "field 'tvVocation'", TextView.class);
        target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvLabel'", TextView.class);
        target.btnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btnSave'", Button.class);
        target.voiceLayout = Utils.findRequiredViewAsType(source, R.id.voiceLayout, "field 'voiceLayout'", LinearLayout.class);
        target.tvVoice = Utils.findRequiredViewAsType(source, R.id.tv_voice, "field 'tvVoice'", TextView.class);
        target.avatarLayout = Utils.findRequiredViewAsType(source, R.id.avatarLayout, "field 'avatarLayout'", LinearLayout.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.dragSquare = Utils.findRequiredViewAsType(source, R.id.drag_square, "field 'dragSquare'", DraggableSquareView.class);
        // voiceLine is declared as a plain View, so no type cast is needed.
        target.voiceLine = Utils.findRequiredView(source, R.id.voiceLine, "field 'voiceLine'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target marks bindings already cleared, so a repeat call fails instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.avatar = null;
        target.tvNickName = null;
        target.tvName = null;
        target.tvSex = null;
        target.tvBirth = null;
        target.tvSign = null;
        target.tvEmotion = null;
        target.tvHometown = null;
        target.tvAddress = null;
        target.tvVocation = null;
        target.tvLabel = null;
        target.btnSave = null;
        target.voiceLayout = null;
        target.tvVoice = null;
        target.avatarLayout = null;
        target.ivBack = null;
        target.dragSquare = null;
        target.voiceLine = null;

        // Clearing the reference last is what makes a later unbind throw.
        this.target = null;
    }
}
