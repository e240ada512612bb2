/*
 * Connects NewYearLuckyDetailActivity to its layout. The constructor looks up each required view
 * by id under source and stores it in the matching field of target. unbind sets those fields back
 * to null and drops target, so a second unbind throws.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

public class NewYearLuckyDetailActivity_ViewBinding<T extends NewYearLuckyDetailActivity>
    implements Unbinder {
  protected T target;

  @UiThread
  public NewYearLuckyDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing or the view has
    // another type.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.keyword = Utils.findRequiredViewAsType(source, R.id.keyword, "field 'keyword'", TextView.class);
    target.keywords = Utils.findRequiredViewAsType(source, R.id.keywords, "field 'keywords'", TextView.class);
    target.jiyu = Utils.findRequiredViewAsType(source, R.id.jiyu, "field 'jiyu'", TextView.class);
    target.words = Utils.findRequiredViewAsType(source, R.id.words, "field 'words'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", CircleImageView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
    target.listTime = Utils.findRequiredViewAsType(source, R.id.list_time, "field 'listTime'", RecyclerView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) {
      // Reached when unbind is called a second time, since the first call sets target to null.
      throw new IllegalStateException("Bindings already cleared.");
    }
    target.name = null;
    target.keyword = null;
    target.keywords = null;
    target.jiyu = null;
    target.words = null;
    target.avatar = null;
    target.ivShare = null;
    target.listTime = null;
    target.ivBack = null;
    // Clearing target last means that any later unbind takes the exception branch above.
    this.target = null;
  }

}
