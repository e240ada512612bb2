/*
 * Binds tabLayout, viewPager and tv_race of TarotAudioReplyListActivity from source by id,
 * throwing if a required view is missing or has another type. unbind sets the same three fields
 * back to null and throws IllegalStateException only when target is null.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TarotAudioReplyListActivity_ViewBinding<T extends TarotAudioReplyListActivity> implements Unbinder {
	protected T target;

	@UiThread
	public TarotAudioReplyListActivity_ViewBinding(T target, View source) {
		this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tv_race = Utils.findRequiredViewAsType(source, R.id.tv_race, "field 'tv_race'", TextView.class);
  }

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabLayout = null;
    target.viewPager = null;
    target.tv_race = null;

	}
}
