/*
 * Feeds a RecyclerView with question rows whose item type picks the layout. Ask rows let the user
 * open an answer screen or a user homepage. Answer rows let the user claim a question through
 * BirthdayApi.postAnswer or withdraw the claim through deleteAnswer. Both row kinds bind owner,
 * circle, time and content the same way, and a row tap opens the post detail screen unless the
 * item's status is 1. Network calls report progress through an optional ProgressListener, and a
 * successful claim or withdrawal rewrites the item's answer status in place before refreshing the
 * whole list.
 */
package com.talnedor.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnedor.app.entity.Circle;
import com.talnedor.app.entity.ReaderQuestion;
import com.talnedor.app.entity.UserInfo;
import com.talnedor.api.ApiException;
import com.talnedor.api.ApiResponse;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ResultCallback;
import com.talnedor.tlpzbw.ForumAnswerActivity;
import com.talnedor.tlpzbw.HomepageActivity;
import com.talnedor.tlpzbw.PostsDetailActivity;
import com.talnedor.tlpzbw.R;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Lists questions in two row kinds chosen by each item's type: 1 gives an ask row, 0 an
 * answer row.
 */
public class AnswerListAdapter extends RecyclerView.Adapter {

    /**
     * The constructor replaces this default with the caller's list, so the adapter and the caller
     * share one list object. Changes made through clearItems or addItems therefore show up in the
     * caller's list too.
     */
    private List<ReaderQuestion> items = new ArrayList<>();
    private Activity activity;
    /**
     * Optional; every use is null-checked, so without a listener the network actions run with no
     * progress display.
     */
    private ProgressListener callback;

    /**
     * The activity is the context for inflating rows, Glide loads and toasts, and it launches
     * every screen a row opens, including the startActivityForResult calls whose results come back
     * to it.
     */
    public AnswerListAdapter(Activity activity, List<ReaderQuestion> list) {
        this.activity = activity;
        items = list;

    }

    /**
     * Empties the shared list and redraws at once, so the view shows no rows afterwards.
     */
    public void clearItems() {
        items.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Appends in order and keeps duplicates; a null argument adds nothing. No notify is sent here,
     * so the caller must notify the adapter after adding for the new rows to appear.
     */
    public void addItems(List<ReaderQuestion> list) {
        // Recreates the list if it is null, for example when the constructor was given null.
        if (items == null) {
            items = new ArrayList<>();
        }
        if (list != null) {
            items.addAll(list);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The type is also the view type, so it must be 0 or 1 for a row to be bound.
        return items.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // View type 1 maps to the ask layout and 0 to the answer layout; onBindViewHolder casts
        // holders by the same mapping.
        switch (i) {
            case 1:
                View view1 = LayoutInflater.from(activity).inflate(
                        R.layout.item_ask_tome, parent, false);
                return new AskViewHolder(view1);
            case 0:
                View view = LayoutInflater.from(activity).inflate(
                        R.layout.item_noanswer, parent, false);
                return new AnswerViewHolder(view);

        }

        // Any other view type still gets an answer-layout holder, so creation never returns null.
        return new AnswerViewHolder(LayoutInflater.from(activity).inflate(
                R.layout.item_noanswer, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReaderQuestion item = items.get(position);

        // Switches on the same view type that chose the holder, so each cast matches the holder
        // that onCreateViewHolder built for it.
        switch (getItemViewType(position)) {
            case 0:
                bindAnswerItem((AnswerViewHolder) holder, item);
                break;
            case 1:
                bindAskItem((AskViewHolder) holder, item);
                break;

        }
    }

    /**
     * Ask rows pass the item's post id on, and its uid as a user id.
     */
    private void bindAskItem(AskViewHolder holder, final ReaderQuestion item) {
        holder.btnPastAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                activity.startActivity(new Intent(activity, HomepageActivity.class));
            }
        });
        holder.btnAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent i2 = new Intent(activity, ForumAnswerActivity.class);
                i2.putExtra("postId", item.getPostId());
                // Request code 2 marks an ask-row launch, while answer rows use 1 for the same
                // screen, so the activity's result handler can tell which row kind started it.
                activity.startActivityForResult(i2, 2);

            }
        });

        // Setting a listener again replaces the one assigned above, so a tap on this button opens
        // the homepage with the item's uid as an extra.
        holder.btnPastAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent i2 = new Intent(activity, HomepageActivity.class);
                i2.putExtra("uid", item.getUid());
                activity.startActivity(i2);
            }
        });
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // A status of exactly 1 marks the post as deleted, so show a toast and open
                // nothing.
                if (item.getStatus() == 1) {
                    Toast toast = Toast.makeText(activity, "已删除", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                    return;
                }
                Intent posts = new Intent();
                posts.setClass(activity, PostsDetailActivity.class);
                posts.putExtra("postId", item.getPostId());
                activity.startActivity(posts);
            }
        });

        // Owner fields are bound on every call and the else branch resets each of them, because a
        // recycled holder keeps whatever the previous row set.
        final UserInfo userInfo = item.getOwner();
        if (userInfo != null) {
            Glide.with(activity)
                    .load(userInfo.getAvatar())
                    .placeholder(R.drawable.default_avator)
                    .into(holder.avatar);
            holder.nameText.setText(userInfo.getName());
            holder.levelText.setText("Lv" + userInfo.getLevel());
            // Gender 0 picks the female drawable and any other value picks the male one, so 1
            // shows male. For -1 the male drawable is still set, but the next step hides the icon.
            holder.genderIcon.setBackgroundResource(
                    userInfo.getGender() == 0 ? R.drawable.video_femal : R.drawable.video_male);
            holder.genderIcon.setVisibility(
                    userInfo.getGender() == -1 ? View.GONE : View.VISIBLE);

            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // An owner whose hidden value is 1 makes the avatar tap do nothing. The check
                    // runs at tap time on the captured owner object.
                    if (userInfo.getHidden() == 1) {
                        return;
                    }

                    Intent home = new Intent();
                    home.setClass(activity, HomepageActivity.class);
                    home.putExtra("uid", userInfo.getUid());
                    activity.startActivity(home);
                }
            });
        } else {
            Glide.with(activity)
                    .load(R.drawable.default_avator)
                    .into(holder.avatar);
            holder.nameText.setText("");
            holder.levelText.setText("");
            holder.genderIcon.setVisibility(View.GONE);
            // Clearing the listener stops a recycled holder from opening the previous owner's
            // homepage.
            holder.avatar.setOnClickListener(null);
        }

        Circle circle = item.getCircle();
        if (circle != null) {
            // The text is a fixed prefix, then the circle name, then a trailing space; a circle
            // named Tarot gives the prefix followed by "Tarot ".
            holder.addressText.setText("来自 " + circle.getName() + " ");
        } else {
            holder.addressText.setText("");
        }

        holder.waitText.setText(item.getFormattedTime());
        holder.wordsText.setText(item.getContent());

    }

    /**
     * Binds an answer row. The claimed state decides which controls show, and the claim and cancel
     * buttons call the API and flip that state on success. The rest matches bindAskItem except for
     * the answer screen's request code.
     */
    private void bindAnswerItem(AnswerViewHolder holder, final ReaderQuestion item) {

        int answerStatus = item.getAnswerStatus();
        // Answer status 1 shows the raced layout and hides the claim button. Any other value, such
        // as 0, hides the raced layout and shows the claim button.
        if (answerStatus == 1) {
            holder.racedLayout.setVisibility(View.VISIBLE);
            holder.btnRaceAnswer.setVisibility(View.GONE);
        } else {
            holder.racedLayout.setVisibility(View.GONE);
            holder.btnRaceAnswer.setVisibility(View.VISIBLE);
        }
        holder.btnRaceAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The item's post id is sent. Progress text is shown only when a
                // listener is set.
                BirthdayApi.postAnswer(item.getPostId(), new ResultCallback<ApiResponse>() {
                    @Override
                    public void onStart() {
                        if (callback != null) {
                            callback.show("抢答中...");
                        }
                    }

                    @Override
                    public void onResult(int status, ApiResponse entity) {
                        // Progress is dismissed first on both success and failure, so each show
                        // call from onStart is paired with a dismiss.
                        dismissProgress();
                        item.setAnswerStatus(1);//已经抢答
                        // These direct view changes update this row right away, and the item's new
                        // status keeps the claimed state on later rebinds.
                        holder.racedLayout.setVisibility(View.VISIBLE);
                        holder.btnRaceAnswer.setVisibility(View.GONE);
                        // The full refresh rebinds every visible row from the items, which now
                        // carry the new status.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(ApiException e) {
                        dismissProgress();
                        // Only code 429 gives feedback; any other error code dismisses the
                        // progress and shows nothing.
                        switch (e.getCode()) {
                            // too many requests
                            case 429:
                                String message = "失败";
                                try {
                                    // The error detail is parsed as JSON, and its message field
                                    // replaces the fallback text. If parsing throws, the exception
                                    // is ignored and the fallback text is shown.
                                    JSONObject json = new JSONObject(e.getDetail());
                                    message = json.optString("message");
                                } catch (Exception e1) {
                                }

                                Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
                                toast.show();
                                VdsAgent.showToast(toast);
                                break;
                        }
                    }
                });
            }
        });
        holder.btnAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent i2 = new Intent(activity, ForumAnswerActivity.class);
                i2.putExtra("postId", item.getPostId());
                // Request code 1 marks an answer-row launch, where ask rows use 2.
                activity.startActivityForResult(i2, 1);
            }
        });
        holder.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Withdraws the claim for this post. On success the item goes back to status 0 and
                // the claim button returns; on failure a fixed toast shows and the state is left
                // unchanged.
                BirthdayApi.deleteAnswer(item.getPostId(), new ResultCallback<ApiResponse>() {
                    @Override
                    public void onStart() {
                        if (callback != null) {
                            callback.show("取消中...");
                        }
                    }

                    @Override
                    public void onResult(int status, ApiResponse entity) {
                        dismissProgress();
                        item.setAnswerStatus(0);
                        holder.racedLayout.setVisibility(View.GONE);
                        holder.btnRaceAnswer.setVisibility(View.VISIBLE);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(ApiException e) {
                        dismissProgress();
                        Toast toast = Toast.makeText(activity, "取消失败", Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                });
            }
        });

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The row tap behaves as in bindAskItem: status 1 only toasts, and any other
                // status opens the detail screen by post id.
                if (item.getStatus() == 1) {
                    Toast toast = Toast.makeText(activity, "已删除", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);

                    return;
                }

                Intent posts = new Intent();
                posts.setClass(activity, PostsDetailActivity.class);
                posts.putExtra("postId", item.getPostId());
                activity.startActivity(posts);
            }
        });

        // Owner, circle, time and content binding is the same as in bindAskItem, including the
        // resets for a null owner or circle that recycled holders need.
        final UserInfo userInfo = item.getOwner();
        if (userInfo != null) {
            Glide.with(activity)
                    .load(userInfo.getAvatar())
                    .placeholder(R.drawable.default_avator)
                    .into(holder.avatar);

            holder.nameText.setText(userInfo.getName());
            holder.levelText.setText("Lv" + userInfo.getLevel());
            holder.genderIcon.setBackgroundResource(
                    userInfo.getGender() == 0 ? R.drawable.video_femal : R.drawable.video_male);
            holder.genderIcon.setVisibility(
                    userInfo.getGender() == -1 ? View.GONE : View.VISIBLE);

            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (userInfo.getHidden() == 1) {
                        return;
                    }

                    Intent home = new Intent();
                    home.setClass(activity, HomepageActivity.class);
                    home.putExtra("uid", userInfo.getUid());
                    activity.startActivity(home);
                }
            });
        } else {
            Glide.with(activity)
                    .load(R.drawable.default_avator)
                    .into(holder.avatar);
            holder.nameText.setText("");
            holder.levelText.setText("");
            holder.genderIcon.setVisibility(View.GONE);
            holder.avatar.setOnClickListener(null);
        }

        Circle circle = item.getCircle();
        if (circle != null) {
            holder.addressText.setText("来自 " + circle.getName() + " ");
        } else {
            holder.addressText.setText("");
        }

        holder.waitText.setText(item.getFormattedTime());
        holder.wordsText.setText(item.getContent());

    }

    /**
     * Counts the shared list directly, so rows the caller adds to that list count here at once,
     * even before a notify.
     */
    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * May be set or replaced at any time, because callbacks read the field when they fire. A
     * listener set after a request starts still gets its dismiss call.
     */
    public void setCallback(ProgressListener callback) {
        this.callback = callback;
    }

    /**
     * Null-safe dismiss, called first in every success and error callback.
     */
    private void dismissProgress() {
        if (callback != null) {
            callback.dismiss();
        }

    }

    /**
     * Receives the progress text when a claim or cancel request starts, and a dismiss call when
     * the request ends either way.
     */
    public interface ProgressListener {
        void show(String context);

        void dismiss();
    }

    /**
     * Holds the views of the ask layout; the lookups run once per created holder, so binding does
     * not search the view tree again.
     */
    public class AskViewHolder extends RecyclerView.ViewHolder {
        View view;
        Button btnAnswer, btnPastAnswer;
        LinearLayout itemLayout;

        // user Info
        ImageView avatar;
        ImageView genderIcon;
        TextView nameText;
        TextView levelText;
        TextView waitText;
        TextView addressText;
        TextView wordsText;

        public AskViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;

            btnAnswer = (Button) view.findViewById(R.id.btn_answer);
            btnPastAnswer = (Button) view.findViewById(R.id.btn_past_answer);
            itemLayout = (LinearLayout) view.findViewById(R.id.ll_itemlayout);

            avatar = (ImageView) view.findViewById(R.id.cImg);
            nameText = (TextView) view.findViewById(R.id.cName);
            genderIcon = (ImageView) view.findViewById(R.id.gender);
            levelText = (TextView) view.findViewById(R.id.level);
            waitText = (TextView) view.findViewById(R.id.tv_wait);
            addressText = (TextView) view.findViewById(R.id.tv_address);
            wordsText = (TextView) view.findViewById(R.id.words);
        }
    }

    /**
     * Holds the views of the answer layout, including the claim button and the layout shown once
     * the question is claimed.
     */
    public class AnswerViewHolder extends RecyclerView.ViewHolder {
        View view;
        Button btnRaceAnswer, btnAnswer, btnCancel;
        LinearLayout racedLayout;
        LinearLayout itemLayout;

        // user Info
        ImageView avatar;
        ImageView genderIcon;
        TextView nameText;
        TextView levelText;
        TextView waitText;
        TextView addressText;
        TextView wordsText;

        public AnswerViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            btnRaceAnswer = (Button) itemView.findViewById(R.id.btn_race_answer);
            btnAnswer = (Button) itemView.findViewById(R.id.btn_answer);
            btnCancel = (Button) itemView.findViewById(R.id.btn_cancel);
            racedLayout = (LinearLayout) itemView.findViewById(R.id.raced_layout);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_itemlayout);

            avatar = (ImageView) itemView.findViewById(R.id.cImg);
            nameText = (TextView) itemView.findViewById(R.id.cName);
            genderIcon = (ImageView) itemView.findViewById(R.id.gender);
            levelText = (TextView) itemView.findViewById(R.id.level);
            waitText = (TextView) itemView.findViewById(R.id.tv_wait);
            addressText = (TextView) itemView.findViewById(R.id.tv_address);
            wordsText = (TextView) itemView.findViewById(R.id.words);
        }
    }
}
