/*
 * Lists recommended people as RecyclerView rows, each with an avatar, name, reason, online marker,
 * an add-or-view button and an ignore icon. Once there are at least five entries, it appends a row
 * that opens the full recommendation screen. Avatars come from the member's URL through Glide;
 * without a URL, an AvatarLoadTask tries an in-memory cache, then the contact photo, then a
 * resolved URL. Tapping add uploads the person and rewires the button to open the detail screen,
 * and tapping ignore fetches a token, tells the server and removes the row. The recommendation
 * list is shared with the caller and changed in place.
 */
package com.talnedor.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnedor.tlpzbw.BirthdayDetailActivity;
import com.talnedor.tlpzbw.R;
import com.talnedor.tlpzbw.RecommFindActivity;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.reminder.dao.AvatarUrlResolver;
import com.talnedor.reminder.dao.ReminderDao;
import com.talnedor.app.datasource.BuddiesHelper;
import com.talnedor.app.datasource.TokenManager;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.OnlineMember;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.ContactsHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;

public class RecommendAdapter extends RecyclerView.Adapter {

    private Activity activity;

    /**
     * Contact photos keyed by user id, filled by AvatarLoadTask and kept for the adapter's
     * lifetime, so rebinding a row skips the contact lookup.
     */
    private HashMap<Long, Bitmap> avatarCache;

    /**
     * Held by reference, not copied: ignoring a row removes it from the caller's list too.
     */
    private ArrayList<OnlineMember> recommends;

    public RecommendAdapter(Activity activity, ArrayList<OnlineMember> recommends) {
        this.activity = activity;
        this.recommends = recommends;
        this.avatarCache = new HashMap<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(activity).inflate(R.layout.news_recommend_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        // The size check holds only when getItemCount added the extra row, that is, at five or
        // more entries. For example, with 6 entries the count is 7 and position 6 becomes the more
        // row, while with 4 entries no position qualifies.
        if (recommends.size() == getItemCount() - 1 && position == getItemCount() - 1) {
            ((ItemHolder) holder).moreLayout.setVisibility(View.VISIBLE);
            ((ItemHolder) holder).itemLayout.setVisibility(View.GONE);
            ((ItemHolder) holder).moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    activity.startActivity(new Intent(activity, RecommFindActivity.class));
                }
            });
        } else {
            // Guards against a position past the end of the list, which would otherwise throw on
            // get.
            if (position > recommends.size() - 1) {
                return;
            }
            ((ItemHolder) holder).moreLayout.setVisibility(View.GONE);
            ((ItemHolder) holder).itemLayout.setVisibility(View.VISIBLE);
            final OnlineMember item = recommends.get(position);
            // A recycled holder may still own a task from an earlier row; cancelling it keeps that
            // task's onPostExecute from writing a stale photo into this row's view.
            if (itemHolder.avatarTask != null) {
                itemHolder.avatarTask.cancel(false);
                itemHolder.avatarTask = null;
            }
            // A non-empty URL is loaded directly; only members without one go through the contact
            // and resolver fallback.
            if (!TextUtils.isEmpty(item.getAvatarUrl())) {
                com.bumptech.glide.Glide.with(activity).load(item.getAvatarUrl()).crossFade().placeholder(R.drawable.default_avator).into(itemHolder.avatarView);
            } else {
                itemHolder.avatarTask = new AvatarLoadTask(item.getUserId(), itemHolder.avatarView);
                itemHolder.avatarTask.execute();
            }
            // The button label and the listener below both depend on isAdded, so an added member
            // shows the view action instead of add.
            itemHolder.addButton.setText(item.isAdded() ? "查看" : "添加");
            itemHolder.nameView.setText(item.getName());
            // When the reason is the placeholder string "未知", the member's description is shown
            // instead.
            itemHolder.reasonView.setText("未知".equals(item.getReason()) ? item.getDescription() : item.getReason());
            itemHolder.newIcon.setVisibility(item.isOnline() ? View.VISIBLE : View.GONE);
            itemHolder.addButton.setOnClickListener(new AddClickListener(item, itemHolder.addButton));
            // The position is captured at bind time, but removal itself goes by item, so later
            // shifts in positions do not matter.
            itemHolder.ignoreIcon.setOnClickListener(new IgnoreClickListener(item, position));
        }
    }

    @Override
    public int getItemCount() {
        // 不少于5个时末尾多一项查看更多
        return recommends.size() >= 5 ? recommends.size() + 1 : recommends.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        LinearLayout moreLayout;
        LinearLayout itemLayout;
        ImageView newIcon;
        ImageView avatarView;
        TextView nameView;
        TextView reasonView;
        ImageView ignoreIcon;
        TextView addButton;
        /**
         * The avatar task last started for this holder, or null when the avatar came from Glide or
         * the previous task was cancelled.
         */
        AvatarLoadTask avatarTask;

        public ItemHolder(View itemView) {
            super(itemView);
            ignoreIcon = (ImageView) itemView.findViewById(R.id.iv_ignore);
            newIcon = (ImageView) itemView.findViewById(R.id.iv_new);
            avatarView = (ImageView) itemView.findViewById(R.id.avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            addButton = (TextView) itemView.findViewById(R.id.tv_add);
            reasonView = (TextView) itemView.findViewById(R.id.tv_reason);
            moreLayout = (LinearLayout) itemView.findViewById(R.id.moreLayout);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.itemLayout);
        }
    }

    /**
     * Handles the add-or-view button for one member: an added member opens its detail screen, and
     * anyone else is uploaded first.
     */
    class AddClickListener implements View.OnClickListener {

        private Person recommend;

        private TextView button;

        public AddClickListener(Person recommend, TextView button) {
            this.button = button;
            this.recommend = recommend;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if (recommend.isAdded()) {
                // Failures to start the detail screen are swallowed, so the tap then does nothing.
                try {
                    Intent it = new Intent(activity, BirthdayDetailActivity.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    it.putExtra("uuid", recommend.getUniqueKey());
                    activity.startActivity(it);
                } catch (Exception e) {
                }
            } else {
                BuddiesHelper.getInstance().uploadBuddy(recommend, new BuddiesHelper.StringListCallback() {
                    @Override
                    public void onSuccess(final ArrayList<String> list) {
                        // A finishing activity or an empty id list ends the callback without
                        // changes, leaving the button in its add state.
                        if (activity == null || activity.isFinishing() || list.size() == 0) {
                            return;
                        }
                        recommend.setLocked(true);
                        // The first returned string becomes the member's unique key and is the
                        // uuid later handed to the detail screen.
                        recommend.setUniqueKey(list.get(0));
                        button.setText("查看");
                        Toast toast = Toast.makeText(activity, "添加成功！", Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                        ReminderDao.getInstance().notifyChanged();
                        // Replacing the listener makes further taps open the detail screen with
                        // the returned id instead of uploading again, regardless of isAdded.
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                try {
                                    Intent it = new Intent(activity, BirthdayDetailActivity.class);
                                    it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    it.putExtra("uuid", list.get(0));
                                    activity.startActivity(it);
                                } catch (Exception e) {
                                }
                            }
                        });
                        CommonUtils.showRateDialog(activity);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Errors are only reported as a toast with the exception message; the
                        // button stays as it was.
                        Toast toast = Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }

                    @Override
                    public void onStart() {

                    }
                });
            }
        }
    }

    /**
     * Handles the ignore icon: it wraps the member's recommend id in a one-element list, obtains
     * an auth token and sends the list to the ignore endpoint.
     */
    class IgnoreClickListener implements View.OnClickListener {

        private OnlineMember item;
        private int position;

        public IgnoreClickListener(OnlineMember item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            final ArrayList<String> ids = new ArrayList<String>();
            ids.add(String.valueOf(item.getRecommendId()));
            TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {

                @Override
                public void onStart() {

                }

                // Token failures are dropped silently, so the tap then has no visible effect.
                @Override
                public void onError(ApiException e) {

                }

                @Override
                public void onSuccess(AuthToken token) {
                    // The activity and the token are checked first because this callback can
                    // arrive after the screen has closed.
                    if (activity == null || activity.isFinishing() || token == null) {
                        return;
                    }
                    BirthdayApi.ignoreBirthdays(token.getUserId(), token.getToken(), ids, new ResultCallback<ParamRequest>() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onResult(int resultCode, ParamRequest result) {
                            if (activity == null || activity.isFinishing() || result == null) {
                                return;
                            }
                            // Removing by item keeps a repeated or late result from removing a
                            // different row.
                            recommends.remove(item);
                            notifyDataSetChanged();
                            // Once the last entry is gone, a broadcast with a fixed action string
                            // is sent.
                            if (recommends.size() == 0) {
                                activity.sendBroadcast(new Intent("com.octinn.removerecommmodule"));
                            }
                            Toast toast = Toast.makeText(activity, "已忽略", Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);
                        }

                        // Server errors are dropped, leaving the row in place.
                        @Override
                        public void onError(ApiException e) {

                        }
                    });
                }
            });
        }
    }

    /**
     * Loads one user's avatar off the main thread: it uses the cached bitmap first, otherwise the
     * contact photo through ContactsHelper. Back on the main thread, it falls back to a URL from
     * AvatarUrlResolver loaded with Glide.
     */
    class AvatarLoadTask extends AsyncTask<Void, Void, Bitmap> {

        long userId;
        ImageView target;

        AvatarLoadTask(long userId, ImageView target) {
            this.userId = userId;
            this.target = target;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The view is cleared and given the default background before loading, so a recycled
            // view does not keep showing the previous row's photo in the meantime.
            target.setImageBitmap(null);
            target.setBackgroundResource(R.drawable.default_avator);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            if (avatarCache.containsKey(userId)) {
                return avatarCache.get(userId);
            } else {
                // A finishing activity yields null, which sends onPostExecute to the URL fallback;
                // that fallback then stops at its own activity check.
                if (activity == null || activity.isFinishing()) {
                    return null;
                }
                return new ContactsHelper().getContactPhoto(activity.getContentResolver(), userId);
            }
        }

        @Override
        protected void onPostExecute(Bitmap bm) {
            super.onPostExecute(bm);
            // Only non-null bitmaps are cached, so a user without a contact photo is looked up
            // again on each bind.
            if (bm != null) {
                avatarCache.put(userId, bm);
                target.setImageBitmap(bm);
            } else {
                target.setImageBitmap(null);
                // The numeric id is turned into a string for the resolver.
                String url = AvatarUrlResolver.getInstance().getAvatarUrlForId("" + userId);
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                com.bumptech.glide.Glide.with(activity).load(url).crossFade().placeholder(R.drawable.default_avator).into(target);
            }
        }
    }

}
