/*
 * Lists users in a RecyclerView with a follow or unfollow control on each row, and opens a user's
 * homepage when a row is tapped. A tap on a control first checks the login state through the
 * hosting activity, then sends the change through BirthdayApi. When the reply status is "0", it
 * updates that FollowUser's followStatus in place and rebinds every row. onBindViewHolder derives
 * the control visibility from followStatus, so that stored value is what the rows show after each
 * request. setItems replaces the list, addItems extends it and clear empties it.
 */
package com.talnedor.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.FollowUser;
import com.talnedor.tlpzbw.CommonListActivity;
import com.talnedor.tlpzbw.HomepageActivity;
import com.talnedor.tlpzbw.LoginActivity;
import com.talnedor.tlpzbw.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows FollowUser entries as user rows with a follow toggle. The hosting Activity must be a
 * CommonListActivity, because both toggle buttons cast to it.
 */
public class FocusAdapter extends RecyclerView.Adapter {
    private Activity activity;
    /**
     * setItems swaps this for the caller's own list, so addItems and clear then change that
     * caller's list.
     */
    private List<FollowUser> items = new ArrayList<>();

    public FocusAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FocusViewHolder(LayoutInflater.from(activity).inflate(R.layout.focus_item_layout, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final FocusViewHolder viewHolder = (FocusViewHolder) holder;
        final FollowUser node = this.items.get(position);
        // crossFade fades the avatar in once it has loaded.
        com.bumptech.glide.Glide.with(activity).load(node.getAvatar()).crossFade().into(viewHolder.avatarImg);
        viewHolder.nameView.setText(node.getNickname());

        // followStatus 1 shows unfocusView, the control that unfollows; any other value shows
        // focusButton. Both views are set on every bind because rows are recycled.
        if (node.getFollowStatus() == 1) {
            viewHolder.unfocusView.setVisibility(View.VISIBLE);
            viewHolder.focusButton.setVisibility(View.GONE);
        } else {
            viewHolder.unfocusView.setVisibility(View.GONE);
            viewHolder.focusButton.setVisibility(View.VISIBLE);
        }
        // Gender 0 gets the female icon; every other value gets the male icon.
        if (node.getGender() == 0) {
            viewHolder.genderView.setBackgroundResource(R.drawable.video_femal);
        } else {
            viewHolder.genderView.setBackgroundResource(R.drawable.video_male);
        }

        // Joins the era and the astrology name with "|". "A" and "B" give "A|B", an empty era
        // gives "|B", and an empty astrology name leaves just "A".
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(node.getEra())) {
            sb.append(node.getEra());
        }
        if (!TextUtils.isEmpty(node.getAstroName())) {
            sb.append("|");
            sb.append(node.getAstroName());
        }
        viewHolder.infoView.setText(sb.toString());

        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // getId() is sent as the uid extra in string form. Request code 1 routes the
                // result back to the activity.
                Intent intent = new Intent();
                intent.setClass(activity, HomepageActivity.class);
                intent.putExtra("uid", node.getId() + "");
                activity.startActivityForResult(intent, 1);
            }
        });

        viewHolder.focusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                CommonListActivity activity1 = (CommonListActivity) activity;
                // When not logged in, it prompts and returns, so no request is sent.
                if (!activity1.isLoggedIn()) {
                    showLoginPrompt(activity1);
                    return;
                }
                // The user id is sent as a string. The callback shows and dismisses the loading
                // dialog and shows toasts on the same activity.
                BirthdayApi.followUser(items.get(position).getId() + "", new ResultCallback<ParamRequest>() {
                    @Override
                    public void onStart() {
                        activity1.showLoadingDialog();
                    }

                    @Override
                    public void onResult(int code, ParamRequest result) {
                        activity1.dismissLoading();
                        // Only a status param equal to "0" counts as success. Calling equals on
                        // the literal means a missing status falls to the else branch instead of
                        // throwing.
                        if ("0".equals(result.getParam("status"))) {
                            activity1.showShortToast("关注成功");
                            viewHolder.focusButton.setVisibility(View.GONE);
                            viewHolder.unfocusView.setVisibility(View.VISIBLE);
                            // The shared FollowUser is updated here because the
                            // notifyDataSetChanged below rebinds this row from followStatus.
                            node.setFollowStatus(1);
                        } else {
                            // On failure the server message is shown and followStatus is left as
                            // it was, so the rebind shows the earlier control again.
                            activity1.showShortToast(result.getParam("message"));
                        }
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(ApiException e) {
                        // An error only closes the dialog and shows the exception text; the row is
                        // not changed.
                        activity1.dismissLoading();
                        activity1.showShortToast(e.getMessage());
                    }
                });
            }
        });
        viewHolder.unfocusView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                CommonListActivity activity1 = (CommonListActivity) activity;
                if (!activity1.isLoggedIn()) {
                    showLoginPrompt(activity1);
                    return;
                }
                // Mirrors the follow request but calls unfollowUser with the same id.
                BirthdayApi.unfollowUser(items.get(position).getId() + "", new ResultCallback<ParamRequest>() {
                    @Override
                    public void onStart() {
                        activity1.showLoadingDialog();
                    }

                    @Override
                    public void onResult(int code, ParamRequest result) {
                        activity1.dismissLoading();
                        if ("0".equals(result.getParam("status"))) {
                            activity1.showShortToast("取消关注成功");
                            viewHolder.focusButton.setVisibility(View.GONE);
                            viewHolder.unfocusView.setVisibility(View.VISIBLE);
                            // Setting 0 makes the rebind below show focusButton for this user
                            // again.
                            node.setFollowStatus(0);
                        } else {
                            activity1.showShortToast(result.getParam("message"));
                        }
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(ApiException e) {
                        activity1.dismissLoading();
                        activity1.showShortToast(e.getMessage());
                    }
                });
            }
        });
    }


    /**
     * Shows "请先登录" (please log in first) and opens LoginActivity; the caller returns without
     * sending a request.
     */
    private void showLoginPrompt(CommonListActivity activity1) {
        activity1.showShortToast("请先登录");
        Intent intent = new Intent();
        intent.setClass(activity1, LoginActivity.class);
        activity1.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class FocusViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatarImg;
        public TextView nameView;
        public ImageView genderView;
        public TextView infoView;

        public Button focusButton;
        public TextView unfocusView;
        public View itemLayout;


        /**
         * Each row view is looked up once here, so a bind does not search the view tree again.
         */
        public FocusViewHolder(View itemView) {
            super(itemView);
            avatarImg = (CircleImageView) itemView.findViewById(R.id.avatarImg);
            nameView = (TextView) itemView.findViewById(R.id.nameTv);
            genderView = (ImageView) itemView.findViewById(R.id.gender);
            infoView = (TextView) itemView.findViewById(R.id.infoTv);

            focusButton = (Button) itemView.findViewById(R.id.btn_focu);
            unfocusView = (TextView) itemView.findViewById(R.id.tv_unfocu);

            itemLayout = itemView.findViewById(R.id.rl_itemlayout);
        }


    }

    /**
     * Keeps the given list by reference rather than copying it, then rebinds all rows.
     */
    public void setItems(List<FollowUser> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    /**
     * Appends and rebinds. If setItems stored null, a fresh list is created first.
     */
    public void addItems(List<FollowUser> list) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }
}
