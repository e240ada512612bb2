/*
 * Renders one live-streaming module inside a BaseModule host: update stores a LiveModule and asks
 * for a refresh, createHolder inflates the layout, and bindHolder fills it from the stored data.
 * The category header is bound first, then the style string picks one of two presentations. One is
 * a banner with a headcount and up to three avatars; the other is a two-column grid of lives with
 * an optional more link. Each presentation shows its own layout and hides the other, so a later
 * update with a different style swaps them.
 */
package com.talnedor.app.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.irecyclerview.IViewHolder;
import com.talnedor.tlpzbw.R;
import com.talnedor.app.entity.Category;
import com.talnedor.app.entity.LiveModule;
import com.talnedor.app.utils.CommonUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 直播模块(LiveModule)
 */
public class LiveModuleAdapter extends BaseModule {


    /**
     * Factory with no arguments; data stays null until update delivers a LiveModule.
     */
    public static LiveModuleAdapter newInstance() {
        return new LiveModuleAdapter();
    }
    /**
     * Last LiveModule received; bindHolder does nothing while it is null.
     */
    private LiveModule data;

    @Override
    public void update(Object item) {
        // Only a LiveModule replaces the data and triggers a refresh. Null or any other type is
        // ignored and keeps the last bound data.
        if (item != null && item instanceof LiveModule) {
            data = (LiveModule) item;
            refresh();
        }
    }

    @Override
    protected IViewHolder createHolder(ViewGroup parent) {
        // Inflated against the parent with attachToRoot false, so the root gets layout parameters
        // for that parent type while the RecyclerView still attaches the view itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.movement_module_live, parent, false);
        return new LiveViewHolder(view);
    }

    @Override
    protected void bindHolder(IViewHolder holder) {
        LiveViewHolder viewHolder = (LiveViewHolder) holder;
        if (data != null) {

            // Header icon and title are bound only when a category is present; otherwise they keep
            // their earlier values.
            if (data.getCategory() != null) {
                bindLiveInfo(viewHolder, data.getCategory());
            }
            // getStyle() must not be null, because a switch on a null String throws
            // NullPointerException. Values other than "avatars" and "list" leave both layouts as
            // an earlier bind left them.
            switch (data.getStyle()) {
                // Matching is exact and case-sensitive, e.g. Avatars matches neither case.
                case "avatars":
                    showAvatars(viewHolder,data);
                    break;
                case "list":
                    showList(viewHolder,data);
                    break;
            }

        }
    }

    private void showList(LiveViewHolder viewHolder,LiveModule item) {
        viewHolder.avatarLayout.setVisibility(View.GONE);
        viewHolder.listLayout.setVisibility(View.VISIBLE);
        // A new two-column grid manager and a new adapter are set on every bind, replacing
        // whatever the inner list held.
        GridLayoutManager manager = new GridLayoutManager(activity,2);
        viewHolder.liveList.setLayoutManager(manager);
        // getLives() must be non-null here; the grid adapter is built from its getLimited() value.
        viewHolder.liveList.setAdapter(new LiveListAdapter(activity, item.getLives().getLimited()));
        // The "more" label appears only when both values are non-empty. Its text is getMoreName(),
        // but a click opens getMoreUri().
        if (!TextUtils.isEmpty(item.getMoreName()) && !TextUtils.isEmpty(item.getMoreUri())) {
            // Made visible on each bind because a recycled holder may have had the label hidden by
            // an earlier bind.
            viewHolder.moreName.setVisibility(View.VISIBLE);
            viewHolder.moreName.setText(item.getMoreName());
            viewHolder.moreName.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    CommonUtils.handleUrl(activity,item.getMoreUri());
                }
            });
        }else {
            viewHolder.moreName.setVisibility(View.GONE);
        }
    }

    private void showAvatars(LiveViewHolder viewHolder,LiveModule item) {
        viewHolder.avatarLayout.setVisibility(View.VISIBLE);
        viewHolder.listLayout.setVisibility(View.GONE);
        // An empty title leaves the previous title text in place.
        if (!TextUtils.isEmpty(item.getTitle())) {
            viewHolder.title.setText(item.getTitle());
        }
        // The count is concatenated directly, e.g. a total of 12 gives 12人火热直播中.
        viewHolder.barText.setText(item.getTotalNumber()+"人火热直播中");

        if (item.getAvatars() != null) {
            // Visibility is decided from the list size alone, before any image loads; a null list
            // leaves all three avatars as they were.
            updateAvatarVisibility(item.getAvatars().size(),viewHolder);

            // 最多显示三个头像
            for (int i = 0; i < item.getAvatars().size() && i != 3; i++) {
                // An empty URL skips the image load for that slot, while the slot keeps the
                // visibility set from the count.
                if (!TextUtils.isEmpty(item.getAvatars().get(i))) {
                    switch (i) {
                        case 0:
                            viewHolder.avatarThree.setVisibility(View.VISIBLE);
                            com.bumptech.glide.Glide.with(activity).load(item.getAvatars().get(i)).crossFade().centerCrop().into(viewHolder.avatarThree);
                            break;
                        case 1:
                            viewHolder.avatarTwo.setVisibility(View.VISIBLE);
                            com.bumptech.glide.Glide.with(activity).load(item.getAvatars().get(i)).crossFade().centerCrop().into(viewHolder.avatarTwo);
                            break;
                        case 2:
                            viewHolder.avatarOne.setVisibility(View.VISIBLE);
                            com.bumptech.glide.Glide.with(activity).load(item.getAvatars().get(i)).crossFade().centerCrop().into(viewHolder.avatarOne);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // The whole item opens getUri() on click, and only when that value is non-empty.
        if (!TextUtils.isEmpty(item.getUri())) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    CommonUtils.handleUrl(activity,item.getUri());
                }
            });
        }
    }

    /**
     * 按头像数量更新头像的显示
     */
    private void updateAvatarVisibility(int number,LiveViewHolder viewHolder) {
        // Every branch sets all three views, so a recycled holder never keeps an older count, e.g.
        // a count of 2 shows avatarTwo and avatarThree and hides avatarOne.
        if (number < 1) {
            viewHolder.avatarOne.setVisibility(View.GONE);
            viewHolder.avatarTwo.setVisibility(View.GONE);
            viewHolder.avatarThree.setVisibility(View.GONE);
        }else if (number == 1) {
            viewHolder.avatarOne.setVisibility(View.GONE);
            viewHolder.avatarTwo.setVisibility(View.GONE);
            viewHolder.avatarThree.setVisibility(View.VISIBLE);
        }else if (number == 2) {
            viewHolder.avatarOne.setVisibility(View.GONE);
            viewHolder.avatarTwo.setVisibility(View.VISIBLE);
            viewHolder.avatarThree.setVisibility(View.VISIBLE);
        }else if (number >= 3) {
            viewHolder.avatarOne.setVisibility(View.VISIBLE);
            viewHolder.avatarTwo.setVisibility(View.VISIBLE);
            viewHolder.avatarThree.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示模块的图标和标题
     */
    private void bindLiveInfo(LiveViewHolder viewHolder,Category category) {
        // Icon and title are each updated only when non-empty, so blank values keep what the views
        // already show.
        if (!TextUtils.isEmpty(category.getIconUrl())) {
            com.bumptech.glide.Glide.with(activity).load(category.getIconUrl()).crossFade().centerCrop().into(viewHolder.icon);
        }
        if (!TextUtils.isEmpty(category.getTitle())) {
            viewHolder.text.setText(category.getTitle());
        }
    }

    /**
     * Views for one module, looked up once in bindViews; avatarLayout, listLayout, liveList and
     * moreName are the parts showAvatars and showList toggle and fill.
     */
    private class LiveViewHolder extends IViewHolder {
        private LinearLayout bar;
        private ImageView icon;
        private TextView text;
        private ImageView action;
        private TextView title;
        private TextView barText;
        private CircleImageView avatarOne;
        private CircleImageView avatarTwo;
        private CircleImageView avatarThree;
        RelativeLayout avatarLayout;
        LinearLayout listLayout;
        RecyclerView liveList;
        TextView moreName;

        public LiveViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View view) {
            bar = (LinearLayout) view.findViewById(R.id.ll_bar);
            icon = (ImageView) view.findViewById(R.id.icon);
            text = (TextView) view.findViewById(R.id.tv_text);
            action = (ImageView) view.findViewById(R.id.iv_action);
            title = (TextView) view.findViewById(R.id.tv_live_title);
            barText = (TextView) view.findViewById(R.id.tv_bar_live);
            avatarThree = (CircleImageView) view.findViewById(R.id.avatar_three);
            avatarTwo = (CircleImageView) view.findViewById(R.id.avatar_two);
            avatarOne = (CircleImageView) view.findViewById(R.id.avatar_one);
            avatarLayout = (RelativeLayout) view.findViewById(R.id.liveAvatarLayout);
            listLayout = (LinearLayout) view.findViewById(R.id.liveListLayout);
            liveList = (RecyclerView) view.findViewById(R.id.list_live);
            moreName = (TextView) view.findViewById(R.id.tv_moreName);

        }
    }
}
