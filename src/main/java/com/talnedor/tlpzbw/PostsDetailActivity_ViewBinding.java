/*
 * Applies the same bind-then-clear pattern to PostsDetailActivity. The constructor finds seven
 * views in source by id, type-checks them and writes them into the target's fields. unbind nulls
 * those seven fields and the target reference. listDetail must be an IRecyclerView from the
 * irecyclerview library, or binding throws.
 */
package com.talnedor.tlpzbw;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;

public class PostsDetailActivity_ViewBinding<T extends PostsDetailActivity> implements Unbinder {
  protected T target;

  @android.support.annotation.UiThread
  public PostsDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The back button id is taken from the uikit module's R class, not this app's.
    target.ivBack = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvOwner = Utils.findRequiredViewAsType(source, R.id.tv_owner, "field 'tvOwner'", TextView.class);
    target.listDetail = Utils.findRequiredViewAsType(source, R.id.list_detail, "field 'listDetail'", IRecyclerView.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.topLayout, "field 'topLayout'", LinearLayout.class);
    target.postTitleLayout = Utils.findRequiredViewAsType(source, R.id.postTitleLayout, "field 'postTitleLayout'", LinearLayout.class);
    target.tvPostTitle = Utils.findRequiredViewAsType(source, R.id.tv_postTitle, "field 'tvPostTitle'", TextView.class);
    target.tvCommentCnt = Utils.findRequiredViewAsType(source, R.id.tv_commentCnt, "field 'tvCommentCnt'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so calling it twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.tvOwner = null;
    target.listDetail = null;
    target.topLayout = null;
    target.postTitleLayout = null;
    target.tvPostTitle = null;
    target.tvCommentCnt = null;

    this.target = null;
  }
}
