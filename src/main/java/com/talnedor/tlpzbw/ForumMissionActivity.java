/*
 * Shows the forum mission screen: a header with the member's avatar, name, level and experience
 * progress, above a list of mission groups. onCreate binds the views, attaches the header, then
 * starts one profile request and two mission requests without waiting on any of them. The mission
 * results go into the shared taskGroups deque: newbie missions are added at the front and daily
 * missions at the back, so with both present the order does not depend on which response comes
 * first. CommentAdapter draws one row per group, and each row has its own TaskAdapter. Tapping a
 * claimable task marks it rewarded before claimReward runs, and claimReward either reloads the
 * profile or clears the flag again.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.IViewHolder;
import com.talnedor.analytics.event.ClickEvent;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.MissionList;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.MemberInfo;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.ForumTask;
import com.talnedor.app.utils.AppConstants;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DateFormatUtils;
import com.talnedor.app.utils.ThemeUtils;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumMissionActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_explain)
    ImageView ivExplain;
    @BindView(R.id.list_task)
    IRecyclerView listTask;
    private CommentAdapter commentAdapter;
    /**
     * Filled only by the two mission callbacks started from loadTasks. A response whose list is
     * null or empty adds nothing, so the deque holds zero, one or two groups, and index 0 is the
     * newbie group only when both requests returned tasks.
     */
    private LinkedList<ArrayList<ForumTask>> taskGroups = new LinkedList();
    private CircleImageView avatarView;
    private TextView nameText;
    private TextView expText;
    private TextView nextExpText;
    private TextView levelText;
    private TextView currentLevelText;
    private TextView levelInfoText;
    private TextView nextLevelText;
    private ProgressBar progressBar;
    /**
     * Built once by initLevelHeader. bindProfile writes into the text views found inside it, so it
     * must exist before a profile result arrives.
     */
    private View levelView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_forum_mission);
        // Binding must come first, because setupViews and initLevelHeader both use listTask.
        // initLevelHeader must run before loadProfile so the header views bindProfile writes to
        // are already set.
        ButterKnife.bind(this);
        this.setupViews();
        this.initLevelHeader();
        this.loadProfile();
        this.loadTasks();
    }

    private void setupViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.listTask.setLayoutManager(layoutManager);
        this.commentAdapter = new CommentAdapter();
        this.listTask.setIAdapter(this.commentAdapter);
        // Tints the help icon with the dark_light colour before showing it.
        Bitmap bitmap = ThemeUtils.createTintedBitmapFromResource(this, R.drawable.icon_guide_help, this.getResources().getColor(R.color.dark_light));
        this.ivExplain.setImageBitmap(bitmap);
        this.ivBack.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ForumMissionActivity.this.finish();
            }
        });
        this.ivExplain.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent();
                intent.setClass(ForumMissionActivity.this, WebBrowserActivity.class);
                // WebBrowserActivity reads the page to load from the "url" extra.
                intent.putExtra("url", "https://m.forum-host.example/pages/activity/2017_circle_introduction");
                // FLAG_ACTIVITY_NO_USER_ACTION keeps this launch from counting as a user leaving
                // the screen, so onUserLeaveHint is not called here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                ForumMissionActivity.this.startActivity(intent);
            }
        });
    }

    private void initLevelHeader() {
        // The null check keeps a second call from inflating a new header and re-pointing the
        // fields at views that are never shown.
        if (this.levelView == null) {
            this.levelView = View.inflate(this, R.layout.level_layout, null);
            this.avatarView = (CircleImageView) this.levelView.findViewById(R.id.avatar);
            this.nameText = (TextView) this.levelView.findViewById(R.id.name);
            this.expText = (TextView) this.levelView.findViewById(R.id.levelExp);
            this.nextExpText = (TextView) this.levelView.findViewById(R.id.nextLevelExp);
            this.levelText = (TextView) this.levelView.findViewById(R.id.level);
            this.currentLevelText = (TextView) this.levelView.findViewById(R.id.currentLevel);
            this.levelInfoText = (TextView) this.levelView.findViewById(R.id.levelInfo);
            this.nextLevelText = (TextView) this.levelView.findViewById(R.id.nextLevel);
            this.progressBar = (ProgressBar) this.levelView.findViewById(R.id.progress);
        }

        // Adds the header only while the header container is empty, so calling this again does not
        // stack a second copy.
        if (this.listTask.getHeaderContainer().getChildCount() == 0) {
            this.listTask.addHeaderView(this.levelView);
        }

    }

    private void loadProfile() {
        // Called from onCreate and again after each successful claim. The loading dialog opens
        // when the request starts and closes on result or error. The header is filled only if a
        // member came back and the activity is not finishing.
        BirthdayApi.fetchProfile("", new ResultCallback<MemberInfo>() {
            public void onStart() {
                ForumMissionActivity.this.showLoadingDialog();
            }

            public void onResult(int pageIndex, MemberInfo memberInfo) {
                ForumMissionActivity.this.dismissLoading();
                if (!ForumMissionActivity.this.isFinishing() && memberInfo != null) {
                    ForumMissionActivity.this.bindProfile(memberInfo);
                    ForumMissionActivity.this.reportProfileEvent(memberInfo);
                }
            }

            public void onError(ApiException e) {
                ForumMissionActivity.this.dismissLoading();
                ForumMissionActivity.this.showShortToast(e.getMessage());
            }
        });
    }

    /**
     * Fills the header from the getters as named. getLevelExp is the current experience,
     * getNextLevelExp the next-level experience, getLevel the current level, and getNextLevel the
     * next level.
     */
    private void bindProfile(MemberInfo member) {
        // Glide loads the avatar in the background and sets it on the circle view once it is
        // ready.
        Glide.with(this).load(member.getAvatar()).into(this.avatarView);
        // Adding "" turns the int into a String. Passing a bare int would call
        // TextView.setText(int), which reads its argument as a string resource id.
        this.expText.setText("" + member.getLevelExp());
        this.nextExpText.setText("" + member.getNextLevelExp());
        this.nameText.setText(member.getNickname());
        this.levelText.setText("社区等级：Lv" + member.getLevel());
        this.currentLevelText.setText("Lv" + member.getLevel());
        this.nextLevelText.setText("Lv" + member.getNextLevel());
        // For example, nextLevel 5 and levelUpExp 120 give "距离Lv5还差120经验".
        this.levelInfoText.setText("距离Lv" + member.getNextLevel() + "还差" + member.getLevelUpExp() + "经验");
        // For example, nextLevelExp 500, levelExp 200 and levelUpExp 100 give max 300 and cur 200. Progress is
        // then 200 * 100 / 300 = 66, since integer division truncates.
        int max = member.getNextLevelExp() - member.getLevelExp();
        // Guards the division below. If nextLevelExp equals levelExp, max is 0 and the bar is set
        // to 0 instead of dividing by zero.
        if (max <= 0) {
            this.progressBar.setProgress(0);
        } else {
            int cur = member.getNextLevelExp() - member.getLevelExp() - member.getLevelUpExp();
            this.progressBar.setProgress(cur * 100 / max);
        }

    }

    /**
     * Sends one stats item of type 3, named profileLevel in the community_event category, with the
     * app code and city id as params. If no user is logged in, nothing is added to the array.
     */
    private void reportProfileEvent(MemberInfo member) {
        if (member != null) {
            Person person = MyApplication.getInstance().getUserInfo();
            JSONArray dataArray = new JSONArray();
            if (person != null) {
                try {
                    JSONObject item = new JSONObject();
                    item.put("type", 3);
                    JSONObject data = new JSONObject();
                    ClickEvent.putCommonInfo(data);
                    data.put("uid", MyApplication.getInstance().getUserInfo().getUid());
                    // The current time is turned into whole seconds before formatting.
                    data.put("time", DateFormatUtils.formatDateTimeSeconds(System.currentTimeMillis() / 1000L));
                    data.put("category", "community_event");
                    data.put("name", "profileLevel");
                    JSONObject params = new JSONObject();
                    params.put("p", AppConstants.appCode);
                    params.put("cityId", AppPrefs.getCityInfo(this.getApplicationContext()).getCityId());
                    data.put("params", params);
                    item.put("data", data);
                    dataArray.put(item);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }

            // Runs even when no item was added. If there is no user, or a JSONException is thrown
            // before the item is put, an empty array is reported.
            BirthdayApi.reportStats(dataArray, null);
        }
    }

    /**
     * Both requests start at once. Because one appends and the other prepends, the newbie group
     * ends up first whichever reply comes back first.
     */
    private void loadTasks() {
        this.appendTaskGroups();
        this.prependTaskGroups();
    }

    private void appendTaskGroups() {
        BirthdayApi.fetchDailyMissions(new ResultCallback<MissionList>() {
            public void onStart() {
                ForumMissionActivity.this.showLoadingDialog();
            }

            public void onResult(int pageIndex, MissionList result) {
                ForumMissionActivity.this.dismissLoading();
                if (!ForumMissionActivity.this.isFinishing() && result != null) {
                    // A group with no missions is never stored, so no empty row is drawn.
                    if (result.getMissions() != null && result.getMissions().size() > 0) {
                        ForumMissionActivity.this.taskGroups.addLast(result.getMissions());
                        if (ForumMissionActivity.this.commentAdapter != null) {
                            ForumMissionActivity.this.commentAdapter.notifyDataSetChanged();
                        }
                    }

                }
            }

            // A failed fetch only closes the loading dialog. No message is shown, and that group
            // just does not appear.
            public void onError(ApiException e) {
                ForumMissionActivity.this.dismissLoading();
            }
        });
    }

    private void prependTaskGroups() {
        BirthdayApi.fetchNewbieMissions(new ResultCallback<MissionList>() {
            public void onStart() {
                ForumMissionActivity.this.showLoadingDialog();
            }

            public void onResult(int pageIndex, MissionList result) {
                ForumMissionActivity.this.dismissLoading();
                if (!ForumMissionActivity.this.isFinishing() && result != null) {
                    if (result.getMissions() != null && result.getMissions().size() > 0) {
                        // addFirst places the newbie group ahead of a daily group that may already
                        // be stored.
                        ForumMissionActivity.this.taskGroups.addFirst(result.getMissions());
                        if (ForumMissionActivity.this.commentAdapter != null) {
                            ForumMissionActivity.this.commentAdapter.notifyDataSetChanged();
                        }
                    }

                }
            }

            public void onError(ApiException e) {
                ForumMissionActivity.this.dismissLoading();
            }
        });
    }

    /**
     * Claims the reward for one mission. The server message is shown as a toast. A failure shows
     * the error as a toast and marks the mission unclaimed again.
     */
    private void claimReward(final int taskId) {
        BirthdayApi.claimMissionReward(taskId, new ResultCallback<ParamRequest>() {
            public void onStart() {
                ForumMissionActivity.this.showLoadingDialog();
            }

            public void onResult(int pageIndex, ParamRequest result) {
                ForumMissionActivity.this.dismissLoading();
                if (!ForumMissionActivity.this.isFinishing() && result != null) {
                    ForumMissionActivity.this.showShortToast(result.getParam("msg"));
                    // Reloading the profile refreshes the header's level and experience after the
                    // reward is granted.
                    ForumMissionActivity.this.loadProfile();
                }
            }

            public void onError(ApiException e) {
                ForumMissionActivity.this.dismissLoading();
                ForumMissionActivity.this.showShortToast(e.getMessage());
                // Clears the flag on every task with this id in every group, because the id alone
                // does not say which group holds the task.
                for (ArrayList<ForumTask> group : ForumMissionActivity.this.taskGroups) {
                    for (ForumTask task : group) {
                        if (task.getId() == taskId) {
                            task.setRewarded(false);
                        }
                    }
                }
                // Rebinding the outer rows builds a new TaskAdapter for each one, so the cleared
                // flag is drawn again. This also resets each list to its default collapsed or
                // expanded state.
                ForumMissionActivity.this.commentAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Holds a row's group title and its nested task list. Both are set in
     * CommentAdapter.createHolder.
     */
    class CommentViewHolder extends IViewHolder {
        TextView titleText;
        RecyclerView taskList;

        CommentViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Draws one row per entry in taskGroups. Position n shows the group at index n of the deque.
     */
    class CommentAdapter extends RecyclerView.Adapter {
        CommentAdapter() {
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.bindHolder((CommentViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.createHolder(parent, viewType);
        }

        public CommentViewHolder createHolder(ViewGroup parent, int viewType) {
            // The item is inflated with no parent, so its root layout params are not resolved
            // against the list.
            View view = View.inflate(ForumMissionActivity.this, R.layout.item_forum_comment, null);
            CommentViewHolder holder = new CommentViewHolder(view);
            holder.titleText = (TextView) view.findViewById(R.id.tv_title);
            holder.taskList = (RecyclerView) view.findViewById(R.id.list_comment);
            // Each nested list needs its own LayoutManager, because RecyclerView does not let two
            // lists share one instance.
            LinearLayoutManager layoutManager = new LinearLayoutManager(ForumMissionActivity.this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            holder.taskList.setLayoutManager(layoutManager);
            return holder;
        }

        public void bindHolder(CommentViewHolder holder, int position) {
            ArrayList<ForumTask> tasks = (ArrayList) ForumMissionActivity.this.taskGroups.get(position);
            boolean collapsible = false;
            // With two groups, row 0 is titled 新手任务 and made collapsible, and row 1 is titled
            // 日常任务. With only one group, that group is titled 日常任务 and never collapses, whichever
            // request supplied it.
            if (position == 0 && this.getItemCount() >= 2) {
                collapsible = true;
                holder.titleText.setText("新手任务");
            } else {
                holder.titleText.setText("日常任务");
            }

            // A new TaskAdapter is built on every bind, so a row's expanded state lasts only until
            // the row is rebound.
            holder.taskList.setAdapter(new ForumMissionActivity.TaskAdapter(collapsible, tasks));
        }

        public int getItemCount() {
            return ForumMissionActivity.this.taskGroups.size();
        }
    }

    /**
     * Lists the tasks of one group. If collapsible is false, each task shows a count and a
     * progress bar. If true, the list can be folded to three rows with a "more" row under the last
     * one.
     */
    class TaskAdapter extends RecyclerView.Adapter {
        private boolean collapsible;
        private ArrayList<ForumTask> tasks = new ArrayList();
        private boolean expanded;

        TaskAdapter(boolean collapsible, ArrayList<ForumTask> tasks) {
            this.collapsible = collapsible;
            this.tasks = tasks;
            // Lists of three or fewer start expanded, so they never show the "more" row. For
            // example, five tasks start collapsed and show three.
            this.expanded = tasks.size() <= 3;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.bindHolder((TaskViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.createHolder(parent, viewType);
        }

        public TaskViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(ForumMissionActivity.this, R.layout.item_forum_task, null);
            TaskViewHolder holder = new TaskViewHolder(view);
            holder.titleText = (TextView) view.findViewById(R.id.tv_name);
            holder.descText = (TextView) view.findViewById(R.id.tv_content);
            holder.progressView = view.findViewById(R.id.progress);
            holder.stateText = (TextView) view.findViewById(R.id.tv_state);
            holder.moreLayout = (LinearLayout) view.findViewById(R.id.moreLayout);
            return holder;
        }

        public void bindHolder(TaskViewHolder holder, int position) {
            // Declared final so the claim click listener below can use it.
            final ForumTask task = (ForumTask) this.tasks.get(position);
            holder.titleText.setText(task.getName());
            holder.descText.setText(task.getRewards());
            // Collapsible rows hide the progress bar. An unfinished task gets the grey 未完成 label
            // on a transparent background, and a finished task is styled by the shared block
            // further down.
            if (this.collapsible) {
                holder.progressView.setVisibility(View.GONE);
                if (task.getCurrentTimes() < task.getRequireTimes()) {
                    holder.stateText.setText("未完成");
                    holder.stateText.setTextColor(ForumMissionActivity.this.getResources().getColor(R.color.grey_main));
                    holder.stateText.setBackgroundColor(ForumMissionActivity.this.getResources().getColor(R.color.transparent));
                }

                // 0 and 8 are View.VISIBLE and View.GONE. The "more" row shows only while
                // collapsed and only on the last row drawn: with five tasks collapsed,
                // getItemCount is 3, so only position 2 shows it. Once expanded, it is hidden on
                // every row.
                holder.moreLayout.setVisibility(!this.expanded && position >= this.getItemCount() - 1 ? 0 : 8);
                holder.moreLayout.setOnClickListener(new View.OnClickListener() {
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Flipping the flag changes getItemCount between three and the full size,
                        // and notifyDataSetChanged redraws the list at the new length.
                        TaskAdapter.this.expanded = !TaskAdapter.this.expanded;
                        TaskAdapter.this.notifyDataSetChanged();
                    }
                });
            } else {
                holder.progressView.setVisibility(View.VISIBLE);
                holder.moreLayout.setVisibility(View.GONE);
                // Shows progress as current/required, for example "2/5". A finished task's label
                // is overwritten by the shared block below.
                holder.stateText.setText(task.getCurrentTimes() + "/" + task.getRequireTimes());
                holder.stateText.setBackgroundResource(R.drawable.shape_rectangle_normal);
                holder.stateText.setTextColor(ForumMissionActivity.this.getResources().getColor(R.color.grey_main));
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.progressView.getLayoutParams();
                // Scales a 90dp track by the share of times done. Multiplying before dividing
                // keeps precision: if 90dp is 270px, 2 of 3 gives 270 * 2 / 3 = 180px.
                params.width = CommonUtils.dipToPx(ForumMissionActivity.this, 90.0F) * task.getCurrentTimes() / task.getRequireTimes();
                holder.progressView.setLayoutParams(params);
            }

            // Holders are recycled, so a holder that last showed a claim button would keep its
            // listener unless it is cleared here.
            holder.stateText.setOnClickListener(null);
            // Applies to both list styles. A rewarded task shows the grey 已完成 label. An unrewarded
            // one becomes a red 领取奖励 button that starts the claim.
            if (task.getCurrentTimes() >= task.getRequireTimes()) {
                if (task.isRewarded()) {
                    holder.stateText.setText("已完成");
                    holder.stateText.setTextColor(ForumMissionActivity.this.getResources().getColor(R.color.grey_main));
                    holder.stateText.setBackgroundColor(ForumMissionActivity.this.getResources().getColor(R.color.transparent));
                } else {
                    holder.stateText.setText("领取奖励");
                    holder.stateText.setTextColor(ForumMissionActivity.this.getResources().getColor(R.color.white));
                    holder.stateText.setBackgroundColor(ForumMissionActivity.this.getResources().getColor(R.color.red));
                    holder.stateText.setOnClickListener(new View.OnClickListener() {
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // The task is marked claimed and redrawn before the request is sent, so
                            // the label changes at once. onError clears the flag again.
                            task.setRewarded(true);
                            TaskAdapter.this.notifyDataSetChanged();
                            ForumMissionActivity.this.claimReward(task.getId());
                        }
                    });
                }
            }

        }

        // A collapsed list shows at most three tasks.
        public int getItemCount() {
            // For example, a collapsed list of two tasks still shows two, not three.
            return this.collapsible && !this.expanded ? (this.tasks.size() <= 3 ? this.tasks.size() : 3) : this.tasks.size();
        }
    }

    /**
     * Views of one task row, all set in TaskAdapter.createHolder.
     */
    class TaskViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView descText;
        View progressView;
        TextView stateText;
        LinearLayout moreLayout;

        TaskViewHolder(View itemView) {
            super(itemView);
        }
    }
}
