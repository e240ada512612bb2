/*
 * Binds a FactDetailActivity's views by id and attaches its click handlers. The constructor looks
 * up each required view in the source, casts it and stores it in the target's matching field. Four
 * of those views (back, edit, iv_share and gotocomplete) also get debounced listeners that call
 * back, goToAction, shareAnni and goToEdit. They are kept in private fields so unbind can detach
 * their listeners and drop the target reference.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Provide views to a {@link FactDetailActivity}
 */
public class FactDetailActivity_ViewBinding<T extends FactDetailActivity> implements Unbinder {
    /**
     * View to bind instance into
     */
    protected T target;
    /**
     * back button
     */
    private View backView;
    /**
     * edit button
     */
    private View editView;
    /**
     * share button
     */
    private View ivShareView;
    /**
     * go to edit page button
     */
    private View gotoCompleteView;

    // region Constructors

    /**
     * Construct a {@link FactDetailActivity_ViewBinding}
     *
     * @param target Target class that contains view to be bound
     * @param source Source contains view by id
     */
    @UiThread
    public FactDetailActivity_ViewBinding(T target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type, so a layout change that drops any bound id fails here at bind time.
        target.imgBg = Utils.findRequiredViewAsType(source, R.id.imgBg, "field 'imgBg'", ImageView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvPastDay = Utils.findRequiredViewAsType(source, R.id.tvPastDay, "field 'tvPastDay'", TextView.class);
        target.tvNextAni = Utils.findRequiredViewAsType(source, R.id.tvNextAni, "field 'tvNextAni'", TextView.class);
        target.imgContainer = Utils.findRequiredViewAsType(source, R.id.imgContainer, "field 'imgContainer'", LinearLayout.class);
        View view;
        // The description names both the field and the method, so a lookup error message points to
        // both bindings that depend on this id.
        view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'back'");
        target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
        backView = view;
        // DebouncingOnClickListener filters rapid repeated clicks, so a double tap cannot start
        // two handlers at once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
        // The edit view opens the action dialog (edit or delete), not the edit page directly.
        view = Utils.findRequiredView(source, R.id.edit, "field 'edit' and method 'goToAction'");
        target.edit = Utils.castView(view, R.id.edit, "field 'edit'", LinearLayout.class);
        editView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goToAction();
            }
        });
        target.avatarSelf = Utils.findRequiredViewAsType(source, R.id.avatarSelf, "field 'avatarSelf'", ImageView.class);
        target.avatarContact = Utils.findRequiredViewAsType(source, R.id.avatarContact, "field 'avatarContact'", ImageView.class);
        target.tvPersons = Utils.findRequiredViewAsType(source, R.id.tvPersons, "field 'tvPersons'", TextView.class);
        target.tvStory = Utils.findRequiredViewAsType(source, R.id.tvStory, "field 'tvStory'", TextView.class);
        target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
        target.avatarContactLayout = Utils.findRequiredViewAsType(source, R.id.avatarContactLayout, "field 'avatarContactLayout'", FrameLayout.class);
        target.factInfoLayout = Utils.findRequiredViewAsType(source, R.id.factInfoLayout, "field 'factInfoLayout'", LinearLayout.class);
        target.addInfoLayout = Utils.findRequiredViewAsType(source, R.id.addInfoLayout, "field 'addInfoLayout'", LinearLayout.class);
        target.tvStoryLayout = Utils.findRequiredViewAsType(source, R.id.tvStoryLayout, "field 'tvStoryLayout'", LinearLayout.class);
        target.shareImg = Utils.findRequiredViewAsType(source, R.id.shareImg, "field 'shareImg'", ImageView.class);
        target.shareImgLayout = Utils.findRequiredViewAsType(source, R.id.shareImgLayout, "field 'shareImgLayout'", LinearLayout.class);
        target.tvStoryTitle = Utils.findRequiredViewAsType(source, R.id.tvStoryTitle, "field 'tvStoryTitle'", ImageView.class);
        target.selfAvatarLayout = Utils.findRequiredViewAsType(source, R.id.selfAvatarLayout, "field 'selfAvatarLayout'", FrameLayout.class);
        // The share icon starts the screenshot-based share in shareAnni.
        view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'shareAnni'");
        target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
        ivShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.shareAnni();
            }
        });
        target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", ScrollView.class);
        // gotocomplete has no target field; only its click is bound, and it opens the edit page
        // directly.
        view = Utils.findRequiredView(source, R.id.gotocomplete, "method 'goToEdit'");
        gotoCompleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goToEdit();
            }
        });
    }
    // endregion Constructors

    /**
     * Releases the click listeners and the bound target
     */
    @Override
    public void unbind() {
        // Each stored view loses its listener before its reference is cleared; because the fields
        // become null, unbind must be called only once.
        backView.setOnClickListener(null);
        backView = null;
        editView.setOnClickListener(null);
        editView = null;
        ivShareView.setOnClickListener(null);
        ivShareView = null;
        gotoCompleteView.setOnClickListener(null);
        gotoCompleteView = null;
        target = null;
    }
}
